/*
 * Holds three mutable strings, is_app_skip, app_package_name and skip_path, all empty by default.
 */
package com.renvezo.dietitian.appnet

data class GetAppJumpInfoBResponseModel(
    var is_app_skip: String = "",
    var app_package_name: String = "",
    var skip_path: String = ""
)
