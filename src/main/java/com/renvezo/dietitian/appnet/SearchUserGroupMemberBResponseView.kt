/*
 * Holds one group member entry as string fields.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

/**
 * All fields default to empty strings, and Serializable permits Java serialization.
 */
data class SearchUserGroupMemberBResponseView(
    var last_time: String="",
    var user_group_member_id: String="",
    var user_image: String="",
    var user_name: String="",
    var user_profile_id: String="",
    var user_role: String=""
) : Serializable
