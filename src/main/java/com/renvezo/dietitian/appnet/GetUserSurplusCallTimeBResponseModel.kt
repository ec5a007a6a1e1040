/*
 * Carries three call durations as strings, each defaulting to empty.
 */
package com.renvezo.dietitian.appnet

data class GetUserSurplusCallTimeBResponseModel(
    var duration: String="",
    var buy_duration: String="",
    var presented_duration: String=""
)
