/*
 * Scans buffered pulse-test bytes for 19-byte frames and decides whether their packet ids show
 * only tolerable loss. A frame is found by four header bytes and an end byte, then sliced out and
 * parsed. Other bytes are skipped one at a time, so the scan resyncs after noise. Ids must start
 * at 0 or 1 and rise by one, wrapping from 255 to 0, and a single skipped id is allowed only at
 * least 50 ids after the previous skip.
 */
package com.jalberel.bluetooth.session.vendor.acare

import com.jalberel.bluetooth.command.vendor.acare.AcareCommandBuilder
import com.jalberel.bluetooth.command.vendor.acare.AcareCommandReplyParser
import java.nio.ByteBuffer

class AcareCheckPacketLoss {

    companion object {

        //minimum packet distance between two lost packets
        private const val packetLossInterval = 50
        //pulse test data length
        private const val pulseTestDataLength = 19
        //pulse test data end index
        private const val pulseTestDataEndIndex = 18


        /**
         * Reads only up to data.position(), so the bytes to check must end there. Returns false at
         * the first broken rule and true otherwise, including when no frame is found.
         */
        fun checkPacketLoss(data: ByteBuffer): Boolean {
            //last packet id
            var lastPacketId = -1

            //Normal packet id interval
            var normalPacketIdInterval = -1

            //Index of packet data
            var i = 0
            while (i < data.position()) {

                if (!checkIsPulseTestData(i, data)) {
                    i++
                    continue
                }

                if (data[i + pulseTestDataEndIndex] != AcareCommandBuilder.DEFAULT_EOI) {
                    i++
                    continue
                }

                //Get valid data
                val pulseTestData = data.array().filterIndexed { index, _ ->
                    return@filterIndexed !(i > index || i + pulseTestDataEndIndex < index) // filter length = 19
                }.toByteArray()

                val replyData = AcareCommandReplyParser().parseReplyData(pulseTestData)

                // A frame that fails to parse is skipped whole and leaves lastPacketId unchanged.
                if (replyData.error != null) {
                    i += pulseTestDataLength
                    continue
                }

                val curPacketId = replyData.packetId

                //Not first time to set lastPacketId
                if (lastPacketId >= 0) {
                    //-255 means packetId from 255 to 0
                    when (curPacketId - lastPacketId) {

                        1, //normal packet id interval
                        -255 //packetId from 255 to 0
                        -> {
                            i += pulseTestDataLength
                        }

                        //Packet Loss
                        2, -254 -> {

                            // The skipped id: last 10 and current 12 give 11, while last 255 and
                            // current 1 give 0.
                            val newNormalPacketIdInterval = (curPacketId - 1) and 0xFF

                            //Not first time to set normalPacketIdInterval
                            if (normalPacketIdInterval >= 0) {

                                val diff = newNormalPacketIdInterval - normalPacketIdInterval

                                // A negative diff means the ids wrapped, with a real distance of
                                // diff+256. Old 240 and new 40 give -200, a distance of 56, which
                                // is accepted. Old 240 and new 30 give -210, a distance of 46,
                                // which is rejected.
                                if (diff >= packetLossInterval || diff in -206..-1) {
                                    i += pulseTestDataLength
                                    normalPacketIdInterval = newNormalPacketIdInterval
                                } else {
                                    return false
                                }
                            } else {
                                i += pulseTestDataLength
                                normalPacketIdInterval = newNormalPacketIdInterval
                            }
                        }

                        else -> {
                            return false
                        }
                    }
                } else {
                    // If the first parsed frame has id 1, that 1 is recorded as an earlier skip,
                    // so a later skip must be id 51 or higher.
                    if (curPacketId > 1) { //不是按序从0开始或从1开始
                        return false
                    } else {
                        if (curPacketId == 1)
                            normalPacketIdInterval = curPacketId
                        i += pulseTestDataLength
                    }
                }

                lastPacketId = curPacketId
            }

            return true
        }


        /**
         * Judgment pulse test data
         *@param j data's index
         *@param data data
         */
        private fun checkIsPulseTestData(j: Int, data: ByteBuffer): Boolean {
            // A frame fits only if its last byte, at j+18, lies before position(), and no header
            // byte is read otherwise.
            return if (j + pulseTestDataEndIndex >= data.position()) {
                false
            } else data[j] == 78.toByte()
                    && data[j + 1] == 81.toByte()
                    && data[j + 2] == 3.toByte()
                    && data[j + 3] == 19.toByte()
        }
    }
}
