package com.jalberel.bluetooth.command.vendor.acare

import kotlin.random.Random

/**
 * Utility functions specific to Acare devices
 */
class AcareUtils {
    /**
     * Derives a 6-byte response from the given ack bytes, starting from a fixed initial key.
     */
    fun hash(ack: ByteArray): ByteArray {
        // Every result starts from this six-byte key; an empty ack returns it unchanged.
        var value = byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00) // initial key placeholder

        // Each ack byte XORs all six bytes, then shifts them left by one. The old first byte is
        // dropped, and the last byte becomes that ack byte XOR 0x1F. The result is always 6 bytes.
        ack.forEach { datePart ->
            for (i in 0 until 6) {
                value[i] = (value[i].toInt() xor datePart.toInt()).toByte()
            }
            for (i in 0 until 6) {
                if (i == 5) {
                    value[i] = (datePart.toInt() xor 0x001F).toByte()
                } else {
                    value[i] = value[i + 1]
                }
            }
        }
        return value
    }

    fun random(bytesSize: Int): ByteArray {
        return Random.nextBytes(bytesSize)
    }

    /**
     * Calculate a checksum of the given payload.
     */
    fun calculateCheckSum(payload: ByteArray): Byte {
        // Bytes are added as signed values; only the low byte is kept, and it is the same either
        // way.
        var checkSum = 0

        payload.forEach {
            checkSum += it
        }
        // Example: payload {0x01, 0x06} sums to 7, which gives 0xF8. An empty payload gives 0xFF.
        checkSum = checkSum and 0xFF

        // Return 1 byte, the inverted low byte of the sum
        return (checkSum.inv() and 0xFF).toByte()
    }
}
