/*
 * Response envelope with a code, message, request id and order data entries, which default to an
 * empty list.
 */
package com.renvezo.dietitian.appnet

data class ActionVasOrderResponseModel(
        val code: Int,
        val data: List<ActionVasOrderDataResponseModel> = ArrayList<ActionVasOrderDataResponseModel>(),
        val msg: String,
        val request_id: String)
