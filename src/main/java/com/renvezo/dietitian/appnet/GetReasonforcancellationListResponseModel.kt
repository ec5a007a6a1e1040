/*
 * Holds a name, a customcause string and an is_select flag that starts false.
 */
package com.renvezo.dietitian.appnet

data class GetReasonforcancellationListResponseModel(
        var name: String = "",
        var customcause: String = "",
        var is_select: Boolean = false
)
