/*
 * Record of one feature log item; every field is a string except the integer unread count, and all
 * have defaults.
 */
package com.renvezo.dietitian.appnet

data class GetUserGroupFeaturelistResponseModel (
    var created_at: String = "",
    var icon: String = "",
    var icon_type: String = "",//icon类型
    var is_read: String = "",
    var message: String = "",
    var title: String = "",
    var unread_count: Int = 0,//未读取数量
    var user_group_feature_log_id: String = ""
)
