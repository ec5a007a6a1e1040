/*
 * One banner entry, pairing an id with its image address.
 */
package com.renvezo.dietitian.appnet

data class GetSkinConfigCResponseModel(
    // 轮播图id
    var id: String = "",
    // 轮播图片地址
    var url: String = "",
)
