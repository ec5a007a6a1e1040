/*
 * Wraps update data with code, msg and request_id; data has no default.
 */
package com.renvezo.dietitian.appnet

data class AppUpdateResponseModel(val code:Int=0,
                                  val data: AppUpdateDataResponseModel,
                                  val msg:String="",
                                  val request_id:String="")
