/*
 * Holds one parsed reply: the parser writes the mutable acare fields, and callers read them
 * through ICommandReply, with packetId being the stored byte passed through toPositiveInt.
 */
package com.jalberel.bluetooth.command.vendor.acare

import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.toPositiveInt

internal class AcareCommandReply : ICommandReply {

    override val commandName: String
        get() = acareCommandName

    override val data: ByteArray
        get() = acareData

    override val error: String?
        get() = acareError

    override val packetId: Int
        get() = acarePacketId.toPositiveInt()

    var acareCommandName: String = ""
    var acareData: ByteArray = byteArrayOf()
    var acareError: String? = null
    var acarePacketId: Byte = 0x0
}
