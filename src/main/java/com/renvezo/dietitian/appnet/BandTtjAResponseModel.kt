/*
 * Response status holding code, msg and request_id, zero or empty by default.
 */
package com.renvezo.dietitian.appnet

data class BandTtjAResponseModel(var code:Int=0,
                                 var request_id:String="",
                                 var msg:String=""
)
