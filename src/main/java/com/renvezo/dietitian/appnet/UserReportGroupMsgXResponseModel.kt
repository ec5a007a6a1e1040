package com.renvezo.dietitian.appnet

//group_name 	string 	分组名称
//is_message 	string 	是否有信息
//user_report_group_id 	string 	分组ID
data class UserReportGroupMsgXResponseModel(
    var group_name:String = "",
    var is_message:String = "",
    var user_report_group_id:String = "",
)
