/*
 * Holds a response envelope: an integer code, a message, a request id and a nested payload.
 */
package com.renvezo.dietitian.appnet

data class GetBindMachineMessageAResponseModel(
    var code: Int = 0,
    var data: GetBindMachineMessageBResponseModel = GetBindMachineMessageBResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
