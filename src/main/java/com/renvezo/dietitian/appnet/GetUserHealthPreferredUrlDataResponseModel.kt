/*
 * Nested data object carrying the single health_preferred_url string, read-only once built.
 */
package com.renvezo.dietitian.appnet

data class GetUserHealthPreferredUrlDataResponseModel(
    val health_preferred_url: String = ""
)
