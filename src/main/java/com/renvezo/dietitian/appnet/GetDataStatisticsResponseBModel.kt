/*
 * Holds six statistics values as strings, each defaulting to empty, so a no-argument instance
 * works.
 */
package com.renvezo.dietitian.appnet

data class GetDataStatisticsResponseBModel(
    var active_ladder_user: String = "",
    var exist_user: String = "",
    var new_ladder_uder: String = "",
    var new_user: String = "",
    var potential_ladder_user: String = "",
    var the_loss_of_ladder_user: String = "",
)
