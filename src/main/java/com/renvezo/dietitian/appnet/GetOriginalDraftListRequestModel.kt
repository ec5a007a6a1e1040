/*
 * Holds the paging inputs page and limit, both strings defaulting to empty.
 */
package com.renvezo.dietitian.appnet

data class GetOriginalDraftListRequestModel(
        var page: String = "",
        var limit: String = "",
)
