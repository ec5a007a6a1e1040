/*
 * Holds one health report decoded by Gson from a JSON response, with nested RiskInfo and
 * MealProduct values.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which lets
 * Gson keep these defaults for keys absent from the JSON; createTime then falls back to
 * construction time.
 */
data class HealthReport(
    @SerializedName("health_report_id") val healthReportId: String = "",
    @SerializedName("create_time") val createTime: Date = Date(),
    @SerializedName("health_risk_index") val healthRiskIndex: RiskInfo = RiskInfo(),
    @SerializedName("report_summary") val reportSummary: String = "",
    @SerializedName("physique_explain") val physiqueExplain: String = "",
    @SerializedName("heart_rate") val heartRate: Int = 0,
    val risk: List<RiskInfo> = arrayListOf(),
    val physique: String = "",
    @SerializedName("meal_suggestion") val mealSuggestion: String = "",
    @SerializedName("ingredients_Products") val ingredientsProducts: MealProduct = MealProduct(),
    @SerializedName("meal_products") val mealProducts: MealProduct = MealProduct(),
    @SerializedName("enable_statistics") val enableStatistics: Boolean = false,
    @SerializedName("health_age") val healthAge: Int = 0,
    val remark: String = "",
    @SerializedName("blood_oxygen") val bloodOxygen: Int = 0,
    @SerializedName("emergency_explain") val emergencyExplain: String = "",
    @SerializedName("report_remark") val reportRemark: List<String> = arrayListOf(),
    @SerializedName("is_member") val isMember: String = ""
) {
}
