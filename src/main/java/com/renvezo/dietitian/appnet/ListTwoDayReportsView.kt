/*
 * Holds one profile id, whose property name is already the snake_case key user_profile_id.
 */
package com.renvezo.dietitian.appnet

data class ListTwoDayReportsView(
    val user_profile_id: String
)
