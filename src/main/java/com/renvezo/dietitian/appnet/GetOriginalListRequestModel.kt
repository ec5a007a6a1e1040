/*
 * Same paging strings as the draft-list request, plus publish_type, all defaulting to empty.
 */
package com.renvezo.dietitian.appnet

data class GetOriginalListRequestModel(
        var page: String = "",
        var limit: String = "",
        var publish_type: String = "",
)
