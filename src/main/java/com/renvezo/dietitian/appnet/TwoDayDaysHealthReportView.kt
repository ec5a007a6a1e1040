/*
 * Serializable pairing of a creation date with its list of health report views.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable
import java.util.Date

data class TwoDayDaysHealthReportView(
    val createTime: Date,
    val userHealthReports: List<TwoDaySystemHealthReportView>
) : Serializable
