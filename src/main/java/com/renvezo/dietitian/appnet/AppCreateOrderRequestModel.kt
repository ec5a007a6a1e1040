/*
 * Serializable request carrying firm_account_id and id, both empty by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class AppCreateOrderRequestModel(
    var firm_account_id: String = "",//企业id
    var id: String = "",
) : Serializable
