/*
 * Contract for a device command: its name plus its raw bytes.
 */
package com.jalberel.bluetooth.command

interface ICommand {
    val rawData: ByteArray
    val commandName: String
}
