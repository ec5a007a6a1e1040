/*
 * Wraps the option list, which defaults to an empty ArrayList.
 */
package com.renvezo.dietitian.appnet

data class GetAdvanceTimeDataResponseModel(
    val list: List<GetAdvanceTimeDataListResponseModel> = ArrayList()
)
