/*
 * Request body that sets the use and stop flags for one product record.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class UseOrStopProductRequestModel(var id: String = "",var  is_use:String="",var is_stop: String="",var is_delete: String="",var use_time: String="",var cycle: String=""):Serializable
