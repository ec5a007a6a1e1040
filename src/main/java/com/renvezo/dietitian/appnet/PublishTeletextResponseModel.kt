/*
 * Publish result code, message and request id, Serializable for Java object streams.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class PublishTeletextResponseModel (
var code: Int = 0,var msg: String = "",var request_id: String ="" ):Serializable
