/*
 * Request body carrying only the group id; it is Serializable and has no default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetUserFocusTodayRequestModel1(
    val group_id: String
): Serializable
