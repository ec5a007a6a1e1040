package com.renvezo.dietitian.appnet

import java.io.Serializable
import java.util.ArrayList

/**
 *
 * description  修改用户标签和用户分组请求bean
 *
 */
data class AddUserTagAndGroupRequestModel(
    var user_id: String = "",
    var tag_list: ArrayList<String> = ArrayList(),
    var group_list: ArrayList<String> = ArrayList()
) : Serializable
