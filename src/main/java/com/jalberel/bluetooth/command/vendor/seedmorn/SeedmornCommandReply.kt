/*
 * Mutable Seedmorn reply holder that exposes its name, data, error and packet id through
 * ICommandReply. The packet byte goes through toPositiveInt when it is read.
 */
package com.jalberel.bluetooth.command.vendor.seedmorn

import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.toPositiveInt

internal class SeedmornCommandReply : ICommandReply {
    var seedmornCommandName = ""
    var seedmornData = byteArrayOf()
    /**
     * Null means no error was recorded.
     */
    var seedmornError: String? = null
    var seedmornPacketId: Byte = 0x00

    override val commandName: String
        get() = seedmornCommandName

    override val data: ByteArray
        get() = seedmornData

    override val error: String?
        get() = seedmornError

    override val packetId: Int
        get() = toPositiveInt(seedmornPacketId)
}
