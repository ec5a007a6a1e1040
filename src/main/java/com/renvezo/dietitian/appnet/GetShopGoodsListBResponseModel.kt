/*
 * Holds one page of shop goods entries, with limit, page and total kept as strings.
 */
package com.renvezo.dietitian.appnet

data class GetShopGoodsListBResponseModel(
        var limit :String="",
        var list: List<GetShopGoodsListCResponseModel> = ArrayList(),
        var page:String="",
        var total:String =""
)
