/*
 * Holds one health report as Gson parses it from JSON; each key comes from @SerializedName, and
 * the fields without it (risk, physique, remark) are matched by their Kotlin property names.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * uses; keys missing from the JSON then keep these defaults rather than null. Keys match
 * case-sensitively, so ingredients_Products must arrive with exactly that casing.
 */
data class HealthReportView(
    @SerializedName("health_report_id") val healthReportId : String = "",
    @SerializedName("create_time") val createTime : Date = Date(),
    @SerializedName("health_risk_index") val healthRiskIndex : RiskInfo = RiskInfo(),
    @SerializedName("report_summary") val reportSummary : String = "",
    @SerializedName("physique_explain") val physiqueExplain : String = "",
    @SerializedName("heart_rate") val heartRate : Int = 0,
    val risk : List<RiskInfo> = ArrayList(),
    val physique : String = "",//体质数据
    @SerializedName("meal_suggestion") val mealSuggestion : String = "",
    @SerializedName("ingredients_Products") val ingredientsProducts: MealProduct = MealProduct(),
    @SerializedName("meal_products") val mealProducts : MealProduct = MealProduct(),
    @SerializedName("enable_statistics") val enableStatistics : Boolean = false,
    @SerializedName("health_age") val healthAge : Int = 0,
    val remark : String = "",
    @SerializedName("blood_oxygen") val bloodOxygen : Int = 0,
    @SerializedName("emergency_explain") val emergencyExplain : String = "",
    @SerializedName("report_remark") val reportRemark : List<String> = ArrayList(),
    @SerializedName("is_member") val isMember : String = ""//会员还是非会员


)
