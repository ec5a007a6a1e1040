/*
 * Read-only response wrapping a nested tag and group payload with a status code, message and
 * request id, all defaulted.
 */
package com.renvezo.dietitian.appnet

data class TagAndGroupListAResponseModel(
    val code:Int=0,
    val data:TagAndGroupListBResponseModel=TagAndGroupListBResponseModel(),
    val msg:String="",
    val request_id:String=""
)
