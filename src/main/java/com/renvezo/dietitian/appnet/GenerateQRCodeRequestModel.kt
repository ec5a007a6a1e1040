/*
 * Request body naming a report group id and a source, both empty by default.
 */
package com.renvezo.dietitian.appnet

data class GenerateQRCodeRequestModel (
        val user_report_group_id :String = "",
        val source :String = ""
)
