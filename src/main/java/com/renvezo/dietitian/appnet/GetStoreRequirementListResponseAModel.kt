/*
 * Response envelope for the requirement list; unlike the other replies here, its code is a String
 * that defaults to empty.
 */
package com.renvezo.dietitian.appnet

data class GetStoreRequirementListResponseAModel(
    var code: String = "",
    var data: GetStoreRequirementListBModel = GetStoreRequirementListBModel(),
    var msg: String = "",
    var request_id: String = "",
)
