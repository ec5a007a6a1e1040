/*
 * Mutable request data for publishing a message, with every field defaulting to an empty string or
 * empty list.
 */
package com.renvezo.dietitian.appnet

/**
 * Attachments go in file_list as PublishTeletextBRequestModel entries.
 */
data class PublishMessageARequestModel(
    var send_type: String="",
    var label: String="",
    var user_id: String ="",
    var greet: String ="",
    var title: String ="",
    var pic_url: String ="",
    var desc: String ="",
    var url: String ="",
    var content: String ="",
    var file_list:List<PublishTeletextBRequestModel>  = ArrayList(),
    var range_list: List<String> = ArrayList(),
    var age_min: String = "",
    var age_max: String = ""
)
