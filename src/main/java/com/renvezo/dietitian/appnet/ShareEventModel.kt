package com.renvezo.dietitian.appnet

import java.io.Serializable

/**
 * 分享事件内容
 */
class ShareEventModel(  var type: String,
 var url: String) : Serializable{
}
