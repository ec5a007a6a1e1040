/*
 * Holds the my_group list of team groups, an empty mutable list by default.
 */
package com.renvezo.dietitian.appnet

data class GetTeamGroupListaResponseDataModel(
    var my_group: MutableList<GetTeamGroupListb1ResponseModel> =
        mutableListOf(),
)
