/*
 * Describes one team entry by type and name plus its integer position.
 */
package com.renvezo.dietitian.appnet

data class ReflashTeamDataResponseModel(
        var type: String="",
        var name: String="",
        var position: Int=0
)
