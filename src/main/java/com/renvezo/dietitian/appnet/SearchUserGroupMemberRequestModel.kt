/*
 * Holds the search filters and paging values for a group member query.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

/**
 * Each field defaults to an empty string or zero, so callers can set only some.
 */
data class SearchUserGroupMemberRequestModel(
    var user_report_group_id: String = "",
    var user_name: String = "",
    var sort_type: Int= 0,
    var page: Int= 0,
    var limit: Int= 0,
    var status: String= "",
    var service_id: String= "",
    var group_id: String= "",
    var tag_id: String= "",
    var is_new: String= ""
) : Serializable
