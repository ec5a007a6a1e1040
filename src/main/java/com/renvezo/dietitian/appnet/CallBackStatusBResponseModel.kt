/*
 * Holds a user profile record; every field defaults to an empty string except gender, which
 * defaults to zero.
 */
package com.renvezo.dietitian.appnet

data class CallBackStatusBResponseModel(
    var user_profile_id:String="",
    var user_group_member_id:String="",
    var nickname:String="",
    var dietitians_note:String="",
    var avatar_url:String="",
    var birthday:String="",
    var gender:Int=0,
    var is_group:String=""
)
