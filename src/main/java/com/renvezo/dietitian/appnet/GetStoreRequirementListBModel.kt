/*
 * Wraps a mutable list of requirement entries, which is empty when none is given.
 */
package com.renvezo.dietitian.appnet

data class GetStoreRequirementListBModel(
    var list: MutableList<GetStoreRequirementListCModel> =
        mutableListOf(),
)
