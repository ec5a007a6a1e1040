/*
 * Wraps one UserProfileView, which has no default, so callers must supply it.
 */
package com.renvezo.dietitian.appnet

data class GetUserProfileResponseView(
    val profileView: UserProfileView
)
