/*
 * Immutable profile snapshot that Gson fills from JSON, each property bound to a snake_case key
 * through SerializedName.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep that value, and hand and
 * gender fall back to their UNSET constants.
 */
data class UserProfileSnapshot(
    @SerializedName("user_profile_id") val userProfileId: String = "",
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("age") val age: Int = 0,
    @SerializedName("hand") val hand: Hand = Hand.HAND_UNSET,
    @SerializedName("gender") val gender: Gender = Gender.GENDER_UNSET,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("weight") val weight: Int = 0,
    @SerializedName("phone") val phone: String = "",
    @SerializedName("nation_code") val nationCode: String = "",
    @SerializedName("nickname_initial") val nicknameInitial: String = "",
)
