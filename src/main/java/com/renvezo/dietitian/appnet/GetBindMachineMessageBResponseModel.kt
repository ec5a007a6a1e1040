/*
 * Payload with is_bind and mac, both strings that default to empty.
 */
package com.renvezo.dietitian.appnet

data class GetBindMachineMessageBResponseModel(
    var is_bind: String = "",
    var mac: String = ""
)
