/*
 * Bundles a user profile id with start and end times, all required strings that Gson maps from
 * snake-case keys.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ReportSearchConditionView(
  @SerializedName("user_profile_id")
  val userProfileId: String,
  /**
   * 起始时间
   */
  @SerializedName("start_time")
  val startTime: String,
  /**
   * 结束时间
   */
  @SerializedName("end_time")
  val endTime: String

)
