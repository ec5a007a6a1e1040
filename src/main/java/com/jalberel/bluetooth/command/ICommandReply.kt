package com.jalberel.bluetooth.command

/**
 * error is nullable (null when the reply parsed cleanly); data is empty when the reply carries none.
 */
interface ICommandReply {
    val commandName: String?
    val data: ByteArray
    val packetId: Int
    val error: String?
}
