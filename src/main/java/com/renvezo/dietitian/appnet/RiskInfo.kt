/*
 * Pairs a risk index name with its integer value, read by Gson from snake-case keys, defaulting to
 * empty and zero.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class RiskInfo(
  /**
   * 风险等级指数的名字
   */
  @SerializedName("risk_name")
  val riskName: String = "",
  /**
   * 风险等级指数的值
   */
  @SerializedName("index_value")
  val indexValue: Int = 0
)
