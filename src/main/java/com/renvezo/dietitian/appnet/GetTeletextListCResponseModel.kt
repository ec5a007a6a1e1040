/*
 * Holds one teletext list entry: its content, name, avatar URL, creation time, id, type and
 * attached files.
 */
package com.renvezo.dietitian.appnet

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class GetTeletextListCResponseModel(
    var avatar_url: String = "",
    var content: String = "",
    var created_at: String = "",
    var file_list: List<GetTeletextListDResponseModel> = ArrayList(),
    var name: String = "",
    var teletext_id: String = "",
    var teletext_type: String = "",
)
