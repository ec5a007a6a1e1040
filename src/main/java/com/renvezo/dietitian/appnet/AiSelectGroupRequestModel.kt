/*
 * Serializable request model holding one user_report_group_id, empty by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class AiSelectGroupRequestModel
    (var user_report_group_id: String = "") : Serializable
