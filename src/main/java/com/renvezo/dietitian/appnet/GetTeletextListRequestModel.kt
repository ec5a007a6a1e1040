/*
 * Carries the filters and paging for a teletext list query, all kept as strings.
 */
package com.renvezo.dietitian.appnet

data class GetTeletextListRequestModel(
    var select_type: String = "",
    var publish_type: String = "",
    var key: String = "",
    var page: String = "",
    var limit: String = "",
)
