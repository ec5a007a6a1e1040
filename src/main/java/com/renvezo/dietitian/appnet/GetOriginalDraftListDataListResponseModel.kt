/*
 * Holds one draft entry's title, content, creation time and id, all as strings.
 */
package com.renvezo.dietitian.appnet

data class GetOriginalDraftListDataListResponseModel(
    var content: String = "",
    var created_at: String = "",
    var group_publish_content_id: String = "",
    var title: String = ""
)
