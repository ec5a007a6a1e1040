/*
 * Holds time_type, page and limit, all strings that default to empty.
 */
package com.renvezo.dietitian.appnet

data class GetBirthdayUserListRequestModel (
        var time_type: String = "",
        var page: String = "",
        var limit: String = "",
)
