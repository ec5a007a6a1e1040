package com.renvezo.dietitian.appnet

import java.io.Serializable

//日程集合信息
data class GetTodayAgendaDataResponseModel(
    val advance_time: String = "",  //提前时间
    val advance_time_name: String = "",  //提前时间名
    val advance_time_type: String = "",  //提醒时间类型
    val advance_time_id: String = "",  //提前时间ID
    val agenda_id: String = "",  //日程ID
    val agenda_type: String = "",  //日程类型
    val content: String = "",  //内容
    val description: String = "",  //描述
    val end_time: String = "",  //结束时间
    val is_day: String = "",  //是否全天
    val log_list: MutableList<GetTodayAgendaDataLogResponseModel> = ArrayList(),
    val remind_type: String = "",  //提醒类型
    val repeated_day: String = "",  //重复日期
    val repeated_way: String = "",  //重复方式
    val start_time: String = "",  //开始时间
    val difference_day: String = "",  //时间戳相差天数
    val status: String = ""  //记录是否已经完成
) : Serializable
