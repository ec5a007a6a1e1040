/*
 * Describes one group member entry; every field is a string defaulting to empty, including the
 * time and ids.
 */
package com.renvezo.dietitian.appnet

data class SearchUserGroupMemberResponCseModel(
    var user_image:String="",
    var user_name:String="",
    var user_role:String="",
    var user_group_member_id:String="",
    var last_time:String="",
    var user_profile_id:String="")
