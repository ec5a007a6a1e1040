package com.renvezo.dietitian.appnet

/**
 * Every counter defaults to 0; only address_book_new is a String, defaulting to empty.
 */
data class GetCustomerMessageBResponseModel(

    var new_user: Int = 0,//	数字	新用户
    var address_book: Int = 0,//	数字	通讯录
    var address_book_new: String = "",//	字符串	通讯录新朋友
    var tracking_customer: Int = 0,//	数字	跟踪客户
    var my_visit: Int = 0,//	数字	我的回访
    var new_group: Int = 0,//	数字	新群组
    var tag_user: Int = 0//	数字	标签用户
)
