/*
 * Mutable holder that pairs pulse test bytes with their packet id.
 */
package com.jalberel.bluetooth.command

class PulseTestData constructor(var data: ByteArray, var packetId: Int)
