/*
 * Holds a read-only response envelope whose data field nests a GetPdfBResponseView.
 */
package com.renvezo.dietitian.appnet

data class GetPdfAResponseView(
    val code: Int = 0,
    val request_id: String = "",
    val msg: String = "",
    val data: GetPdfBResponseView = GetPdfBResponseView()
)
