package com.jalberel.bluetooth.command.vendor.berry

import com.jalberel.bluetooth.command.ICommand

class BerryCommand : ICommand {
    var berryCommandName = "" // For human readability

    var stx = byteArrayOf() // Start of Text (2 bytes). Always "NQ"
    var comm: Byte = 0 // Functional code (1 byte)
    var length: Byte = 0 // Length (1 byte)
    var data = byteArrayOf() // Data bytes (n)
    var eoi: Byte = 0 // End of text (1 byte)

    override val commandName: String
        get() = berryCommandName

    /**
     * Frame order is stx, comm, length, data, checksum, eoi. It is rebuilt on every read, so later
     * field changes show up.
     */
    override val rawData: ByteArray
        get() {
            val payload = payload()
            return stx.copyOf(stx.size) + payload + checkSum() + eoi
        }

    private fun payload(): ByteArray {
        return byteArrayOf(comm, length) + data
    }

    /**
     * The checksum covers comm, length and data only, not stx or eoi.
     */
    private fun checkSum(): Byte {
        return BerryUtils().calculateCheckSum(payload())
    }
}
