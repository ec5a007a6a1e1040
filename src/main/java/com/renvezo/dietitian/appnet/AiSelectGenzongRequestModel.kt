/*
 * Serializable request model holding one status string, which defaults to "1".
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class AiSelectGenzongRequestModel
    (var status: String = "1") : Serializable
