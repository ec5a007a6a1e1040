/*
 * Request carrying a single start date, which defaults to an empty string.
 */
package com.renvezo.dietitian.appnet

data class GetTodayAgendaListGroupDay2RequestModel (
    var start_time: String = "",  //开始日期
)
