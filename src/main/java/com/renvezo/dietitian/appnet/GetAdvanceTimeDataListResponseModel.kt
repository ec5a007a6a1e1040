/*
 * An id-and-name option whose is_select flag can change after construction.
 */
package com.renvezo.dietitian.appnet

data class GetAdvanceTimeDataListResponseModel(
    val id: String = "",
    val name: String = "",
    var is_select: Boolean = false
)
