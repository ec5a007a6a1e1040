/*
 * Mutable user profile record whose defaults allow construction with no arguments; Serializable
 * lets it pass through Java serialization.
 */
package com.renvezo.dietitian.appnet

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
): Serializable
