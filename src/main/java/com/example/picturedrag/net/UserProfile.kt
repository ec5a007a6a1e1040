/*
 * Serializable user profile record in which every field defaults to an empty string or zero, so it
 * can be built with no arguments.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class UserProfile(
    var avatar_url: String = "",
    var birthday: String = "",
    var gender: Int = 0,
    var hand: Int = 0,
    var height: Int = 0,
    var is_profile_completed: Int = 0,
    var nickname: String = "",
    var nickname_initial: String = "",
    var user_profile_id: String = "",
    var weight: Int = 0
) : Serializable
