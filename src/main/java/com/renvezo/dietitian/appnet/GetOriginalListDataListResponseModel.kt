/*
 * One list entry with author, content, publish type and counts, all strings defaulting to empty.
 */
package com.renvezo.dietitian.appnet

/**
 * view_count alone is a val, so only it cannot be reassigned.
 */
data class GetOriginalListDataListResponseModel(
        var avatar_url: String = "",

        var content: String = "",

        var created_at: String = "",

        var group_publish_content_id: String = "",

        var name: String = "",

        var publish_type: String = "",

        var title: String = "",

        var total: String = "",

        var user_id: String = "",

        val view_count:String = "",
)
