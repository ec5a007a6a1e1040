/*
 * Request body carrying an icon type and a read flag, both kept as strings.
 */
package com.renvezo.dietitian.appnet

data class UpdateUserGroupFeatureRequestModel(
    val icon_type: String = "",
    val is_read: String = ""
)
