/*
 * Pairs a name with a team_id; both are required, non-null strings.
 */
package com.renvezo.dietitian.appnet

data class EditUserTeamRequestModel(
    val name: String,
    val team_id: String
)
