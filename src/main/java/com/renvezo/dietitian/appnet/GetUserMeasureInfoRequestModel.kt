/*
 * Request naming one required report_id with no default; it implements Serializable.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetUserMeasureInfoRequestModel (
    val report_id:String
):Serializable
