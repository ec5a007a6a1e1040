/*
 * Java-Serializable wrapper for a list of two-day report views, with no explicit JSON key
 * annotation.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class ListTwoDayReportsResponseView(
    val userHealthReports: List<TwoDayDaysHealthReportView>
): Serializable  {
}
