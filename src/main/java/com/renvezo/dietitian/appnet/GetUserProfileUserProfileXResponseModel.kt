/*
 * Holds one user profile from a response: text fields default to empty strings and numeric ones to
 * zero, and the class is Serializable so an instance can be written with Java serialization.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetUserProfileUserProfileXResponseModel(
    var avatar_url: String = "",
    var birthday: String = "",
    var gender: Int = 0,
    var hand: Int = 0,
    var height: Int = 0,
    var is_profile_completed: Int = 0,
    var nickname: String = "",
    var nickname_initial: String = "",
    var shop_signs: String = "",
    var associated_company: String = "",
    var title: String = "",
    var user_profile_id: String = "",
    var wechat_id: String = "",
    var weight: Int = 0,
    var work_contact: String = "",

) : Serializable
