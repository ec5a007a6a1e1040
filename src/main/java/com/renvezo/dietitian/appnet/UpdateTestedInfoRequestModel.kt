/*
 * Immutable request body; gender defaults to 1, while birthday and profile id start empty.
 */
package com.renvezo.dietitian.appnet

data class UpdateTestedInfoRequestModel(
    val gender: Int = 1,
    val birthday: String = "",
    val user_profile_id: String = ""
)
