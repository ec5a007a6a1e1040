/*
 * Wraps contract info data with an Int code, message and request id; data is val, so unlike the
 * others it cannot be reassigned.
 */
package com.renvezo.dietitian.appnet

data class GetMyContractInfoResponseModel(var code: Int=0,
                                          var msg: String="",
                                          var request_id: String="",
                                          val data: GetMyContractInfoBResponseModel=GetMyContractInfoBResponseModel())
