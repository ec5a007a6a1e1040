/*
 * User profile with id, nickname, avatar URL, gender code, birthday, dietitian's note and group
 * member id, defaulting to empty or zero.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class MeasurementByPhoneBResponseModel(
    var user_profile_id:String="",
    var nickname:String="",
    var avatar_url:String="",
    var gender:Int=0,
    var birthday:String="",
    var dietitians_note:String="",
    var user_group_member_id:String="",
):Serializable
