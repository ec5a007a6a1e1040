/*
 * Request pairing a user_profile_id with the weekormonth selector string.
 */
package com.renvezo.dietitian.appnet

data class WeeklyToReportListRequestView (
    var user_profile_id: String,//用户对应ID
    var weekormonth:String
)
