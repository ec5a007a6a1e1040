/*
 * Holds the report_pdf, name and time strings, each empty by default.
 */
package com.renvezo.dietitian.appnet

data class GetPdfBResponseView(
    var report_pdf: String = "",
    var name: String = "",
    var time: String = ""
)
