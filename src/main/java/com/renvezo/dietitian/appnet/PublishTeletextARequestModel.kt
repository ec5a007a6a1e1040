/*
 * Mutable request data for publishing teletext, with every field defaulting to an empty value.
 */
package com.renvezo.dietitian.appnet

/**
 * Age bounds are strings, not numbers.
 */
data class PublishTeletextARequestModel(
    var content :String = "",
    var teletext_type :String = "",
    var publish_type :String = "",
    var file_list:List<PublishTeletextBRequestModel>  = ArrayList(),
    var range_list: List<String> = ArrayList(),
    var age_min: String = "",
    var age_max: String = "",
    var is_sync_we_chat: String = ""
)
