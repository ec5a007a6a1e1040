/*
 * Holds a phone, a user id and a nested profile; serializing needs the nested profile type to be
 * serializable too.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetUserProfileDataResponseModel(
    var phone: String = "",
    var user_id: String = "",
    var user_profile: GetUserProfileUserProfileXResponseModel = GetUserProfileUserProfileXResponseModel()
) : Serializable
