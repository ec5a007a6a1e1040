/*
 * Holds a contract reply whose code is a String, unlike the Int code of the other responses, with
 * nested status data.
 */
package com.renvezo.dietitian.appnet

data class GetMyContractAResponseModel(var code: String="",
                                       var data: GetMyContractBResponseModel = GetMyContractBResponseModel(),
                                       var msg: String="",
                                       var request_id: String="")
