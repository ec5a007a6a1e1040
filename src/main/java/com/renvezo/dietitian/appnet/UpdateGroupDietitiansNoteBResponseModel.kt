/*
 * Mutable holder of one note string, empty by default, nested as the envelope's data.
 */
package com.renvezo.dietitian.appnet

data class UpdateGroupDietitiansNoteBResponseModel(
    var dietitians_note: String = ""
)
