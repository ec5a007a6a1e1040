/*
 * Holds a profile as plain strings and integer counts, each defaulting to an empty string or zero.
 */
package com.renvezo.dietitian.appnet

/**
 * Only user_id is read-only after construction.
 */
data class GetMyProfileInfoData(
    var avatar_url: String = "",
    var group_dsc: String = "",
    var my_clients: Int = 0,
    var my_group: Int = 0,
    var my_library: Int = 0,
    var my_product: Int = 0,
    var messages_num: Int = 0,
    var my_group_notice: Int = 0,
    var nickname: String = "",
    var right_status: String = "",
    var is_open: String = "",
    var price: String = "",
    val user_id: String = ""
)
