/*
 * Helpers for Berry frames: a hash over acknowledgement bytes, random bytes from Kotlin's default
 * generator, and the checksum the reply parser verifies.
 */
package com.jalberel.bluetooth.command.vendor.berry

import kotlin.random.Random

internal class BerryUtils {
    /**
     * For each input byte, all six state bytes are XORed with it, shifted one place left, and the
     * last slot is filled with that byte XORed with 0x1F. An empty input returns the starting six
     * bytes.
     */
    fun hash(ack: ByteArray): ByteArray {
        var hashData = byteArrayOf(0x01, 0x09, 0x00, 0x07, 0x00, 0x03)
        for (b in ack) {
            for (i in 0..5) {
                hashData[i] = (hashData[i].toInt() xor b.toInt()).toByte()
            }
            for (i in 0..5) {
                if (i == 5) {
                    hashData[i] = (b.toInt() xor 0x1F).toByte()
                } else {
                    hashData[i] = hashData[i + 1]
                }
            }
        }
        return hashData
    }

    fun random(bytesSize: Int): ByteArray = Random.nextBytes(bytesSize)

    /**
     * Adds the signed bytes, keeps the low 8 bits, and inverts them. For bytes 0x01, 0x07, 0x00
     * the sum is 8, so the result is 0xF7.
     */
    fun calculateCheckSum(payload: ByteArray): Byte {
        var sum = 0
        for (b in payload) {
            sum += b
        }
        return (sum.and(255).inv().and(255)).toByte()
    }
}
