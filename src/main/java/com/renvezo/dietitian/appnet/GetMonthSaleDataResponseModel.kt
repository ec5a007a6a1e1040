/*
 * Holds a month-sale reply: an Int code, message, request id and nested data, each with a default
 * so no arguments are needed.
 */
package com.renvezo.dietitian.appnet

data class GetMonthSaleDataResponseModel(var code: Int=0,
                                         var data: GetMonthSaleDataCResponseModel=GetMonthSaleDataCResponseModel(),
                                         var msg: String="",
                                         var request_id: String="")
