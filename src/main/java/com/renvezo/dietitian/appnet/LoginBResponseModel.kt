/*
 * Bundles a login result's token, profile, status and shop-binding fields; every property has a
 * default, so it builds with no arguments, and it is Serializable.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class LoginBResponseModel(
    var access_token: AccessToken = AccessToken(),
    var has_set_password: String = "",
    var service_overdue_time: String = "",
    var user_id: String = "",
    var user_profile: UserProfile = UserProfile(),
    var user_status: String = "",
    var yz_cookie_key: String = "",
    var yz_cookie_value: String = "",
    var yz_open_id: String = "",
    var is_bind_shop_service: String = "0"
):Serializable
