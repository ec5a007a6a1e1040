/*
 * Mutable request body pairing note text with a group member id, both empty by default.
 */
package com.renvezo.dietitian.appnet

data class UpdateGroupDietitiansNoteRequestModel(
    var dietitians_note: String = "",
    var user_group_member_id: String = ""
)
