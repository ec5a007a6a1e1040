/*
 * Holds one page of order entries, with page, limit and total kept as strings.
 */
package com.renvezo.dietitian.appnet

/**
 * list defaults to a new mutable list per instance, so default-built objects never share one list.
 */
data class GetShopOrderListBResponseModel(var limit :String="",
                                          var list :MutableList<GetShopOrderListCResponseModel> = mutableListOf(),
                                          var page : String = "",
                                          var total : String ="")
