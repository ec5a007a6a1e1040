/*
 * Mutable response envelope whose data field holds the note model; every field has a default.
 */
package com.renvezo.dietitian.appnet

data class UpdateGroupDietitiansNoteAResponseModel(
    var code: Int = 0,
    var data: UpdateGroupDietitiansNoteBResponseModel = UpdateGroupDietitiansNoteBResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
