/*
 * Holds the same name and value pair without defaults, and implements Serializable so instances
 * can go through Java serialization.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class RiskInfoView(
    /**
     * 风险等级指数的名字
     */
    val riskName: String,
    /**
     * 风险等级指数的值
     */
    val indexValue: Int
) : Serializable
