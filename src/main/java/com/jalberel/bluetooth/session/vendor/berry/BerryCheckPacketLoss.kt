package com.jalberel.bluetooth.session.vendor.berry

import com.jalberel.bluetooth.command.vendor.berry.BerryCommandBuilder
import com.jalberel.bluetooth.command.vendor.berry.BerryCommandReplyParser

import java.nio.ByteBuffer

/**
 * Checks a buffer of raw pulse-wave frames for gaps in their packet IDs.
 */
class BerryCheckPacketLoss {
    companion object {

        private const val pulseTestDataLength = 19
        private const val pulseTestDataEndIndex = pulseTestDataLength - 1
        private const val packetLossInterval = 50
        /**
         * Pulse wave data packet as follow:
         * 78	81	03	13	XX	XX	MM	MM	KK	KK	AA	AA	BB	BB	DD	DD	HH	CC	5A
         *
         * 78 : byte start
         * 81 : packet type pulse wave
         * 03 : verification code
         * 13 : data length 19
         * XX XX: packet Id
         * MM MM : time tag
         * KK KK: pulse type
         * AA AA: Infrared PPG
         * BB BB: red PPG
         * DD DD:X-axis
         * HH : Y-axis
         * CC : Z-axis
         * 5A : byte end
         *
         */
        fun checkPacketLoss(data: ByteBuffer): Boolean {
            var resultSuccess = true
            var packetIdPre = -1
            var packetId: Int

            var lastPacketIdInPackage = -1

            var i = 0
            // Only bytes below position() are scanned, so the buffer is read while still in write
            // mode.
            while (i < data.position()) {
                val isPulseTestData = checkIsPulseTestData(i, data)

                // A frame is accepted only if its 19th byte is the 0x5A end marker. Otherwise the
                // scan moves on one byte to resync.
                if (isPulseTestData && data.get(i + pulseTestDataEndIndex) == BerryCommandBuilder.DEFAULT_EOI) {
                    val dataArray = data.array()
                    val nbrArray = mutableListOf<Byte>()
                    // Copies the 19 bytes of this frame out of the backing array for the parser.
                    for ((index, value) in dataArray.withIndex()) {

                        if (i <= index && index <= (i + pulseTestDataEndIndex)) {
                            nbrArray.add(value)
                        }
                    }

                    val parser = BerryCommandReplyParser()
                    val model = parser.parseReplyData(nbrArray.toByteArray())
                    // An unparseable frame is skipped whole and packetIdPre stays unchanged.
                    if (model.error != null) {
                        i += pulseTestDataLength
                        continue
                    }
                    packetId = model.packetId
                    // A first ID above 1 means leading packets were lost. An ID of 1 counts as a
                    // skip, so a further skip within the first 50 packets fails.
                    if (packetIdPre < 0) { // first packet
                        if (packetId > 1) {
                            // packet loss
                            resultSuccess = false
                            break
                        } else if (packetId == 1) {
                            lastPacketIdInPackage = packetId
                        }
                        i += pulseTestDataLength
                    } else {
                        var diffCount = packetId - packetIdPre
                        // IDs wrap after 0xFF, so 255 -> 0 (diff -0xFF) is in sequence.
                        if (diffCount != 1 && diffCount != -0xFF) {
                            // a single skipped packet is tolerated only if the previous skip
                            // lies at least packetLossInterval packets back
                            if (diffCount == 2 || diffCount == -0xFE) {
                                val skippedPacketId = (packetId - 1) and 0xFF
                                if (lastPacketIdInPackage >= 0) {
                                    diffCount = skippedPacketId - lastPacketIdInPackage
                                    // Example: a previous skip at 230 and a new skip at 20 give
                                    // -210, only 46 IDs apart after the wrap, so this is loss.
                                    if (diffCount < packetLossInterval
                                        && (diffCount < -0xCE || diffCount >= 0)
                                    ) {
                                        // packet loss
                                        resultSuccess = false
                                        break
                                    }
                                }
                                i += pulseTestDataLength
                                lastPacketIdInPackage = skippedPacketId
                            } else {
                                // packet loss
                                resultSuccess = false
                                break

                            }

                        } else {
                            i += pulseTestDataLength
                        }
                    }
                    packetIdPre = packetId
                    continue
                }
                i++
            }

            return resultSuccess


        }

        /**
         * Needs the 4-byte header and the whole frame inside the written bytes, which keeps the
         * absolute get() calls in range.
         */
        private fun checkIsPulseTestData(index: Int, data: ByteBuffer): Boolean {

            return (index + pulseTestDataEndIndex) < data.position()
                    && data.get(index) == 0x4E.toByte()
                    && data.get(index + 1) == 0x51.toByte()
                    && data.get(index + 2) == 0x03.toByte()
                    && data.get(index + 3) == pulseTestDataLength.toByte()
        }
    }
}
