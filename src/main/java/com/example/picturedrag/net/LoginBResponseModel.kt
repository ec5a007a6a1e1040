/*
 * Models the login payload that LoginResponseModel carries in its data field.
 */
package com.example.picturedrag.net

import java.io.Serializable

/**
 * Every property has a default, so there is a no-argument constructor and LoginResponseModel can
 * build an empty default.
 */
data class LoginBResponseModel(
    var access_token: AccessToken = AccessToken(),
    var has_set_password: String = "",
    var service_overdue_time: String = "",
    var user_id: String = "",
    var user_profile: UserProfile = UserProfile(),
    var user_status: String = "",
    var yz_cookie_key: String = "",
    var yz_cookie_value: String = "",
    var yz_open_id: String = ""
) : Serializable
