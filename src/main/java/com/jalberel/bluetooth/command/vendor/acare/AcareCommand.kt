/*
 * Holds the fields of one Acare frame and rebuilds the frame on every read of rawData, in the
 * order stx, comm, length, data, checksum, eoi.
 */
package com.jalberel.bluetooth.command.vendor.acare

import com.jalberel.bluetooth.command.ICommand

class AcareCommand : ICommand {
    var acareCommandName: String //device local command related to ICommand.commandName.
    var stx: ByteArray
    var comm: Byte = 0
    /**
     * This is never derived from data's size, so callers must set it to match.
     */
    var length: Byte = 0
    var data: ByteArray
    private fun payload(): ByteArray {
        return byteArrayOf(comm, length) + data
    }

    /**
     * The checksum covers only comm, length and data, never stx or eoi.
     */
    private fun checkSum(): Byte {
        return AcareUtils().calculateCheckSum(payload())
    }

    var eoi: Byte = 0

    override val rawData: ByteArray
        get() {
            val payload = payload()
            var output = stx.copyOf()
            for (b in payload) {
                output = output.plus(b)
            }
            return output.plus(checkSum()).plus(eoi)
        }


    override val commandName: String
        get() = acareCommandName

    init {
        acareCommandName = ""
        stx = ByteArray(0)
        data = ByteArray(0)
    }
}
