package com.jalberel.bluetooth.command

/**
 * commandName, data and error are nullable; packetId always holds an Int.
 */
interface ICommandReply {
    val commandName: String?
    val data: ByteArray?
    val packetId: Int
    val error: String?
}
