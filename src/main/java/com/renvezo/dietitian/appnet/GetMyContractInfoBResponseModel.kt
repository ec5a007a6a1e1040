/*
 * Carries validity days, month count and equity source, defaulting to zero, zero and empty.
 */
package com.renvezo.dietitian.appnet

data class GetMyContractInfoBResponseModel(var validity_day: Int=0,
                                           var month_count: Int=0,
                                           var equity_source: String = "")
