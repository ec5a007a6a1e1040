/*
 * Runs one pulse test over a device session. startPulseTest sets up buffers and sends the start
 * command. After that, each raw chunk arriving through commandReplyCallback is appended to
 * byteBuffer and scanned for complete framed packets. Each packet is parsed and sent either into
 * collectedData as sample bytes or into the heart-rate list and spo, and progress is reported from
 * the count of data packets. When progress reaches 100 the test is stopped and
 * dealWithCollectedData passes a PulseTestResult to the callback. Scan position, flags and
 * counters persist across chunks and are cleared by resetPulseTest before each new test.
 */
package com.jalberel.bluetooth.session.vendor.berry

import com.jalberel.bluetooth.command.CommandName.*
import com.jalberel.bluetooth.command.ICommandBuilder
import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.command.ICommandReplyParser
import com.jalberel.bluetooth.session.DeviceSession
import com.jalberel.bluetooth.session.ErrorType
import com.jalberel.bluetooth.session.ErrorType.*
import com.jalberel.bluetooth.session.ICommandReplyCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestManager
import com.jalberel.bluetooth.session.pulsetest.PulseTestResult

import java.nio.ByteBuffer

/**
 * Per-test state lives in mutable fields, so an instance runs one test at a time. A new start
 * while isCollectingData is true is refused.
 */
internal class BerryPulseTestManager(
    private val session: DeviceSession,
    private val commandBuilder: ICommandBuilder,
    private val commandReplyParser: ICommandReplyParser) : IPulseTestManager {

    private var currentExpectedPointSize: Int = 0
    private var currentPulseTestCallback: IPulseTestCallback? = null
    private var collectedData: ByteBuffer? = null
    private val collectedHeartData: MutableList<Int> = mutableListOf()
    private var isCollectingData = false
    private var isStoppingPulseTest = false
    private var isCheckingPacketLoss = false
    private var byteBuffer: ByteBuffer? = null
    /**
     * Offset in byteBuffer where the next scan begins. It moves past each packet found, so no byte
     * is matched twice.
     */
    private var lastScanIdx = 0
    private var progress = 0
    private var foundBegin = false
    /**
     * Bounds of the last complete packet found; -1 means none found since the last reset.
     */
    private var lastBeginIndex = -1
    private var lastEndIndex = -1
    /**
     * Denominator of the progress percentage; startPulseTest replaces this default.
     */
    private var expectedPointSize = 8000

     val pulseTestDataPacketSize = 19
     val pulseTestDataPacketEndIndex = pulseTestDataPacketSize - 1

     private val reportDataPacketSize = 12
     private val reportDataPacketEndIndex = reportDataPacketSize - 1

    /**
     * Data packets to buffer before the packet-loss check runs: 200 * (19 + 0.02 * 12) = 200 *
     * 19.24 = 3848 bytes.
     */
    private val preCollectedDataNumber = 200

    /**
     * Counts report packets as 0.02 per data packet when estimating buffer bytes.
     */
    private val reportDataReplyScale = 0.02f
    /**
     * Compared against the last seven bytes of every raw chunk by checkExceptionData.
     */
    private val exceptionDataReply = byteArrayOf(0x4E, 0x51, 0x43, 0x07, 0x80.toByte(), 0x35, 0x5A)

    private val commandReplyCallback = object : ICommandReplyCallback {
        override fun receiveRawData(rawData: ByteArray) {
            // Once a stop has been sent, all later chunks, the stop reply included, are dropped
            // until resetPulseTest.
            if (isStoppingPulseTest) return
            if (checkExceptionData(rawData)) return
            if (isCollectingData) {
                // byteBuffer is sized in startPulseTest for about 110% of the expected traffic. A
                // chunk that does not fit ends the test with an error.
                if (byteBuffer!!.remaining() < rawData.size) {
                    stopPulseTest()
                    currentPulseTestCallback?.onError(EXCEPTION_PULSE_DATA_IS_OUT_OF_EXPECTED_NUMBER)
                    return
                }
                byteBuffer!!.put(rawData)
                // Each call extracts at most one packet, so this loop drains every complete packet
                // now buffered.
                do {
                    findOneCompleteData()
                } while (foundBegin)
            }
            // This check also runs when not collecting, so a progress of 100 stops the test on the
            // next chunk of any kind.
            if (progress >= 100) {
                stopPulseTest()
                dealWithCollectedData()
            }
        }

        // A packet starts with 'N' 'Q', carries its length at offset 3 and ends with 'Z'
        fun findOneCompleteData() {
            var idx = lastScanIdx
            while (idx <= byteBuffer!!.position()) {
                // The length byte is read only when a byte exists at idx + 3. Otherwise 0 is used,
                // which skips the header checks.
                val packetLength = if (idx + 3 < byteBuffer!!.position()) byteBuffer!![idx + 3].toInt() else 0
                // The whole packet must already be written: with idx 10 and length 19, bytes
                // 10..28 are needed, so position must be at least 29.
                if (packetLength > 0 && idx + packetLength - 1 < byteBuffer!!.position()) {
                    if (byteBuffer!![idx] == 'N'.toByte()) {
                        if (byteBuffer!![idx + 1] == 'Q'.toByte()) {
                            if (byteBuffer!![idx + packetLength - 1] == 'Z'.toByte()) {
                                lastScanIdx = idx + packetLength
                                lastBeginIndex = idx
                                lastEndIndex = idx + packetLength - 1
                                foundBegin = true
                                // Only one packet is taken per call. The caller repeats the call
                                // while further complete packets are buffered.
                                break
                            }
                        }
                    }
                }
                // Cleared on every unmatched index, so foundBegin ends false when the scan reaches
                // position without a match.
                foundBegin = false
                // The loop condition allows idx to equal position, and this exits there.
                if (idx == byteBuffer!!.position() ) break

                idx++
            }

            if(foundBegin) {
                // array() gives the whole backing array. The loop keeps indices from
                // lastBeginIndex up to lastScanIdx exclusive: with begin 38 and scan index 57 that
                // is 19 bytes.
                val array = byteBuffer!!.array()
                var index = 0
                val result =mutableListOf<Byte>()
                for(data in array) {
                    if (lastBeginIndex <= index && lastScanIdx > index) {
                        result.add(data)
                    }
                    index++
                }
                val singlePacket = result.toByteArray()

                // The header decides the route: 'N' 'Q', then 0x03 with length 19 for data
                // packets, or 'G' with length 12 for report packets.
                if (isPulseTestData(0, singlePacket)) {
                    collectedPacketCount++
                    val command = commandReplyParser.parseReplyData(singlePacket)
                    if (command.error != null) {
                        currentPulseTestCallback?.onError(FAILED_TO_PARSE_COMMAND_REPLY)
                    } else if (command.commandName == START_PULSE_TEST.name) {
                        collectPulseTestData(command)
                    }
                } else if (isReportData(0, singlePacket)) {
                    val command = commandReplyParser.parseReplyData(singlePacket)
                    if (command.error != null) {
                        currentPulseTestCallback?.onError(FAILED_TO_PARSE_COMMAND_REPLY)
                    } else if (command.commandName == PULSE_TEST_REPORT_DATA_REPLY.name) {
                        collectHeartData(command)
                    }
                }
                // Integer percentage from data packets only: 500 packets * 4 points * 100 / 8000 =
                // 25.
                progress= collectedPacketCount * pointCountPerPulseTestDataPacket * 100/expectedPointSize
                currentPulseTestCallback?.onPulseProgressUpdate(progress)
            }
            val minimumCheckPacketSize = preCollectedDataNumber*(pulseTestDataPacketSize +
                    reportDataReplyScale*reportDataPacketSize)
            val buffer = byteBuffer!!
            // Starts at most once per test, because isCheckingPacketLoss stays true until
            // resetPulseTest.
            if (buffer.position() >= minimumCheckPacketSize && !isCheckingPacketLoss) {
                isCheckingPacketLoss = true
                // The duplicate shares content with byteBuffer but has its own position, so later
                // puts here do not move the snapshot's position.
                val snapshot = buffer.duplicate()
                Thread {
                    // On failure, the stop command and the LOSE_OF_PACKET error are issued from
                    // the background thread.
                    if (!BerryCheckPacketLoss.checkPacketLoss(snapshot)) {
                        stopPulseTest()
                        currentPulseTestCallback?.onError(LOSE_OF_PACKET)
                    }
                }.start()
            }
        }

        fun checkExceptionData(rawData: ByteArray): Boolean {
            // A chunk shorter than the reply cannot match. A match anywhere but at the chunk's end
            // is ignored.
            if (rawData.size >= exceptionDataReply.size &&
                    rawData.copyOfRange(rawData.size - exceptionDataReply.size, rawData.size).contentEquals(exceptionDataReply)) {
                stopPulseTest()
                currentPulseTestCallback?.onError(EXCEPTION_PULSE_DATA_IS_OUT_OF_EXPECTED_NUMBER)
                return true
            }
            return false
        }
        fun isPulseTestData(index: Int, singlePacket: ByteArray): Boolean {
            // Requires at least 19 bytes, then the header bytes and a length byte of 19.
            return pulseTestDataPacketEndIndex < singlePacket.size
                    && singlePacket[index] == 'N'.toByte()
                    && singlePacket[index + 1] == 'Q'.toByte()
                    && singlePacket[index + 2] == 0x03.toByte()
                    && singlePacket[index + 3] == 19.toByte()

        }

         fun isReportData(index: Int, singlePacket: ByteArray): Boolean {
            // Same shape as isPulseTestData, with type 'G' and a length of 12.
            return reportDataPacketEndIndex + index < singlePacket.size
                    && singlePacket[index] == 'N'.toByte()
                    && singlePacket[index + 1] == 'Q'.toByte()
                    && singlePacket[index + 2] == 'G'.toByte()
                    && singlePacket[index + 3] == 12.toByte() // 19.toByte() == Pulse Test Data size; 12.toByte() == Report Data Size
        }
    }

    /**
     * Holds the spo of the latest report packet; each report overwrites it.
     */
    var spo = 0
    /**
     * Counts only data packets. progress is derived from it.
     */
    private var collectedPacketCount = 0
    override fun startPulseTest(expectedPointSize: Int, callback: IPulseTestCallback) {
        // The error goes to the callback of the test already running, not to the new caller.
        if (isCollectingData) {
            currentPulseTestCallback?.onError(UNABLE_TO_START_NEW_PULSE_TEST_WHILE_COLLECTING_DATA)
            return
        }
        resetPulseTest()
        this.expectedPointSize = expectedPointSize
        currentPulseTestCallback = callback

        // Integer division runs first: for 8000 points, 8000/4 = 2000 packets * 19.24 bytes * 1.1
        // = 42328 bytes.
        val maximumPulseTestDataPacketSize = expectedPointSize/pointCountPerPulseTestDataPacket * (pulseTestDataPacketSize +
                reportDataReplyScale*reportDataPacketSize) *1.1

        byteBuffer= ByteBuffer.allocate(maximumPulseTestDataPacketSize.toInt())
        // Room for 110% of the expected points at byteSizePerPoint bytes each.
        collectedData = ByteBuffer.allocate((expectedPointSize * 1.1 * session.deviceConfig.byteSizePerPoint).toInt())
        currentExpectedPointSize = expectedPointSize

        // Requests 10% extra: 8000 * 1.1 = 8800 points, so 2200 packets.
        val expectedPacketSize = (expectedPointSize * 1.1).toInt()
        val command = commandBuilder.buildStartPulseTestCommand(expectedPacketSize/pointCountPerPulseTestDataPacket)
        val isSucceed = session.sendCommand(command, commandReplyCallback)
        // Chunks are buffered only when the start command was sent. On failure the callback gets
        // an error and nothing is collected.
        if (isSucceed) {
            isCollectingData = true
        } else {
            currentPulseTestCallback?.onError(FAILED_TO_SEND_START_PULSE_TEST_COMMAND)
        }
    }

    /**
     * Points carried by one data packet. Used for the requested packet count, buffer size and
     * progress.
     */
    private val pointCountPerPulseTestDataPacket = 4

    override fun start(hand: Int, lightBytes: ByteArray, callback: IPulseTestCallback) {
        // lightBytes are sent as raw data ahead of the start command.
        session.sendData(lightBytes)
        startPulseTest(callback = callback)
    }

    override fun stopPulseTest() {
        val command = commandBuilder.buildStopPulseTestCommand()
        val isSucceed = session.sendCommand(command, commandReplyCallback)
        // The flags change only when the stop command was sent. If sending fails, collection goes
        // on.
        if (isSucceed) {
            isCollectingData = false
            isStoppingPulseTest = true
        } else {
            currentPulseTestCallback?.onError(FAILED_TO_SEND_STOP_PULSE_TEST_COMMAND)
        }
    }
    internal fun dealWithCollectedData() {
        val result = PulseTestResult()

        // The backing array is full-size, so only bytes up to position are copied into the result.
        val bytes = collectedData!!.array()

        result.data = bytes.copyOfRange(0, collectedData!!.position())
        if (collectedHeartData.size != 0) {
            // Integer average: heart rates 70, 72 and 75 give 217 / 3 = 72.
            result.avgHeartRate = collectedHeartData.sum() / collectedHeartData.size
            result.maxHeartRate = collectedHeartData.max()!!
            result.minHeartRate = collectedHeartData.min()!!
            result.spo = spo
        } else {
            // An empty heart-rate list reports an error, but onDone below still delivers the
            // sample data with the rate fields unset here.
            currentPulseTestCallback?.onError(ErrorType.INVALID_PULSE_HEART_RATE)
        }

        currentPulseTestCallback!!.onDone(result)
    }

    internal fun collectPulseTestData(commandReply: ICommandReply) {
        val pulseTestDataReply = commandReplyParser.parsePulseTestData(commandReply)
        // A reply that would overflow collectedData is dropped with an error, and the test goes
        // on.
        if (collectedData!!.remaining() < pulseTestDataReply.data.size) {
            currentPulseTestCallback?.onError(EXCEPTION_PULSE_DATA_IS_OUT_OF_EXPECTED_NUMBER)
            return
        }
        collectedData!!.put(pulseTestDataReply.data)
    }

    private fun collectHeartData(commandReply: ICommandReply) {
        val pulseTestReportDataReply = commandReplyParser.parsePulseTestReportData(commandReply)
        // The rate goes through the Int overload, which skips zeros, while spo is stored even when
        // zero.
        collectHeartData(pulseTestReportDataReply.heartRate)
        spo = pulseTestReportDataReply.spo
    }

    /**
     * The callback is also cleared, so startPulseTest must assign its callback after calling this.
     */
    private fun resetPulseTest() {
        byteBuffer = null
        collectedData = null
        collectedHeartData.clear()
        isCollectingData = false
        isStoppingPulseTest = false
        currentExpectedPointSize = 0
        currentPulseTestCallback = null
        isCheckingPacketLoss = false
        lastScanIdx = 0
        collectedPacketCount = 0
        progress = 0
        foundBegin = false
        lastBeginIndex = -1
        lastEndIndex = -1
        spo = 0
    }


    override fun showHeartRate(heartRate: Int) {
        // The reply uses commandReplyCallback, so it passes through the same packet scan as test
        // data.
        val command = commandBuilder.buildShowHeartRateCommand(heartRate)
        val isSucceed = session.sendCommand(command, commandReplyCallback)
        if (!isSucceed) {
            currentPulseTestCallback?.onError(FAILED_TO_SEND_HEART_RATE_COMMAND)
        }
    }

    private fun collectHeartData(heartRate: Int) {
        // Zero readings are left out so they do not lower the average or minimum.
        if (heartRate != 0) {
            collectedHeartData.add(heartRate)
        }
    }
}
