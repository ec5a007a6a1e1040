/*
 * Carries only the user id for a profile request, and it is mutable with a default.
 */
package com.renvezo.dietitian.appnet

data class GetUserProfileRequestModel (
    var user_id: String = ""
)
