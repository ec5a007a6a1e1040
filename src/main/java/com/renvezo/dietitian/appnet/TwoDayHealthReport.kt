/*
 * Holds one health report that Gson reads from JSON. Each @SerializedName key maps a snake_case
 * JSON name to its Kotlin property, and blood_oxygen and physique, which have no annotation, match
 * by their own names. The JSON key "risk" fills system_risk. Calling the constructor with no
 * arguments gives empty strings, zeros, false, empty lists, the current time and default nested
 * objects.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Date

/**
 * The overall index is in healthRiskIndex, and system_risk is a separate list of RiskInfo values
 * for each system. Both dietary fields reuse MealProduct.
 */
data class TwoDayHealthReport(
    @SerializedName("health_report_id")
    val healthReportId: String = "",
    @SerializedName("create_time")
    val createTime: Date = Date(),
    @SerializedName("health_risk_index")
    val healthRiskIndex: RiskInfo = RiskInfo(), // 健康风险指数
    @SerializedName("report_summary")
    val reportSummary: String = "",           // 报告总结
    @SerializedName("physique_explain")
    val physiqueExplain: String = "",         // 体质说明
    @SerializedName("heart_rate")
    val heartRate: Int = 0,                   // 心率
    val blood_oxygen: Int = 0,
    @SerializedName("risk")
    val system_risk: List<RiskInfo> = ArrayList(), // 各个系统风险指数
    val physique: String = "",                // 体质名称
    @SerializedName("meal_suggestion")
    val mealSuggestion: String = "",          // 饮食建议
    @SerializedName("ingredients_products")
    val ingredientsProducts: MealProduct = MealProduct(), // 饮食宜忌
    @SerializedName("meal_products")
    val mealProducts: MealProduct = MealProduct(), // 饮食推荐
    @SerializedName("enable_statistics")
    val enableStatistics: Boolean = false,
    @SerializedName("health_age")
    val healthAge: Int = 0,                   // 健康年龄
    @SerializedName("remark")
    val remark: String = "",
    @SerializedName("wave_data")
    val waveData: List<Int> = ArrayList(),    // 波形数据
    @SerializedName("user_profile")
    val userProfile: UserProfileSnapshot = UserProfileSnapshot(),
    @SerializedName("physical_dialectics_list")
    val physicalDialecticsList: List<PhysicalDialecticsList> = ArrayList(),
    @SerializedName("upload_channel")
    val uploadChannel: Int = 0,
    @SerializedName("is_member")
    val isMember: String = ""
)
