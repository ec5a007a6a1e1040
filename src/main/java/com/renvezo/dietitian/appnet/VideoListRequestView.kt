/*
 * Holds one required videoId string, which has no default value.
 */
package com.renvezo.dietitian.appnet

data class VideoListRequestView(
    val videoId:String,
)
