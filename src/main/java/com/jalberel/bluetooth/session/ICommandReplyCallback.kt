/*
 * Receives raw reply bytes; DeviceSession.sendCommand registers one before each write.
 */
package com.jalberel.bluetooth.session

interface ICommandReplyCallback {
    fun receiveRawData(rawData: ByteArray)
}
