/*
 * Pairs a required iType integer with a required detailId string.
 */
package com.renvezo.dietitian.appnet

data class VideoOrNewsView(
    val iType:Int,
    val detailId:String,
)
