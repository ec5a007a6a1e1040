/*
 * Pairs a contract status string with remaining days, defaulting to empty and zero.
 */
package com.renvezo.dietitian.appnet

data class GetMyContractBResponseModel(var status: String="",
                                       var remaining_day: Int=0
)
