/*
 * Immutable, Serializable report holder where every property has a default, so it can be built
 * with no arguments; the nested risk, meal-product and user-snapshot properties are defined
 * elsewhere in this package.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable
import java.util.Date

/**
 * Absent values default to empty strings, zeros, false or empty lists rather than null.
 */
data class TwoDaySystemHealthReportView(
    val healthReportId: String = "",
    val createTime: Date = Date(),
    val healthRiskIndex: RiskInfoView = RiskInfoView("",0),
    val reportSummary: String = "",
    val physiqueExplain: String = "",
    val heartRate: Int = 0,
    val blood_oxygen: Int = 0,
    val system_risk: List<RiskInfoView> = arrayListOf(),
    val physique: String = "",
    val mealSuggestion: String = "",
    val ingredientsProducts: MealProductView = MealProductView(),
    val mealProducts: MealProductView = MealProductView(),
    val enableStatistics: Boolean = false,
    val healthAge: Int = 0,
    val remark: String = "",
    val waveData:List<Int> = arrayListOf(),
    val userProfile: UserSnapshotView = UserSnapshotView()
): Serializable
