/*
 * Mutable holder that the Seedmorn builder fills in. It exposes a command name and raw frame bytes
 * through ICommand, and both start empty until set.
 */
package com.jalberel.bluetooth.command.vendor.seedmorn

import com.jalberel.bluetooth.command.ICommand

internal class SeedmornCommand : ICommand {
    var seedmornCommandName = ""
    var seedmornRawData = byteArrayOf()

    override val commandName: String
        get() = seedmornCommandName

    override val rawData: ByteArray
        get() = seedmornRawData
}
