/*
 * Holds one log record's name, description and creation time, and can be passed through Java
 * serialization.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetTodayAgendaDataLogResponseModel(
    val created_at: String,
    val description: String,
    val name: String,
):Serializable
