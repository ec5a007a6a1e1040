/*
 * Holds seven required profile strings, none with a default or accepting null, so every one must
 * be given.
 */
package com.renvezo.dietitian.appnet

data class EditUserProfileRequestModel(
    val avatar_url: String,
    val nickname: String,
    val phone: String,
    val shop_signs: String,
    val title: String,
    val wechat_id: String,
    val work_contact: String
)
