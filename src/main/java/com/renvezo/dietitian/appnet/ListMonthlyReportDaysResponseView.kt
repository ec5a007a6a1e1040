package com.renvezo.dietitian.appnet

import java.util.Date

// 取得最近一个月数据返回实体
data class ListMonthlyReportDaysResponseView(
    val days:List<Date> = mutableListOf(),
    // 最后一次的日期
    var last_time:String = ""
)
