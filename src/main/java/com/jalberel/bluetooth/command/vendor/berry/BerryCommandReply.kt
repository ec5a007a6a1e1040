/*
 * Holds a Berry reply in mutable fields that the ICommandReply properties read back; packetId
 * converts the stored packet byte to an Int through toPositiveInt.
 */
package com.jalberel.bluetooth.command.vendor.berry

import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.toPositiveInt

class BerryCommandReply : ICommandReply {
    var berryCommandName = ""
    /**
     * Null means the reply carries no error.
     */
    var berryError: String? = null
    var berryPacketId = 0x00.toByte()
    var berryData: ByteArray = byteArrayOf()

    override val commandName: String
        get() = berryCommandName

    override val packetId: Int
        get() = berryPacketId.toPositiveInt()

    override val data: ByteArray
        get() = berryData

    override val error: String?
        get() = berryError
}
