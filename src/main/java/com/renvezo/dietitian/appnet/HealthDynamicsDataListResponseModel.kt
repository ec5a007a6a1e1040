/*
 * Holds one list entry as three strings, each empty by default.
 */
package com.renvezo.dietitian.appnet

data class HealthDynamicsDataListResponseModel(
    var code: String = "",
    var text: String = "",
    var title: String = ""
)
