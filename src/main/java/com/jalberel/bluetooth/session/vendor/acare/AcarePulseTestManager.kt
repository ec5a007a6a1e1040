/*
 * Runs a pulse test over a device session: it sends a start command, gathers the bytes the device
 * streams back, splits them into frames and hands the outcome to an IPulseTestCallback. Each chunk
 * reaches receiveRawData on the private reply callback and is appended to byteBuffer.
 * findOneCompleteData is then called repeatedly, sending pulse data payloads to collectedData and
 * report frames to the heart rate list and spo. Progress comes from the count of pulse data
 * frames; at 100 the manager sends the stop command and builds a PulseTestResult. All this state
 * lives in shared mutable fields that resetPulseTest clears, so startPulseTest must run before
 * data arrives or the buffers are null.
 */
package com.jalberel.bluetooth.session.vendor.acare

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.ICommandBuilder
import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.command.ICommandReplyParser
import com.jalberel.bluetooth.session.DeviceSession
import com.jalberel.bluetooth.session.ErrorType
import com.jalberel.bluetooth.session.ICommandReplyCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestManager
import com.jalberel.bluetooth.session.pulsetest.PulseTestResult

import java.nio.ByteBuffer

class AcarePulseTestManager(
    private val session: DeviceSession,
    private val commandBuilder: ICommandBuilder,
    internal val commandReplyParser: ICommandReplyParser
) : IPulseTestManager {

    /**
     * Holds every raw byte received during the test in arrival order and is never compacted, so
     * frame indices stay valid for the whole test; its capacity from startPulseTest bounds how
     * much may arrive before put throws BufferOverflowException.
     */
    internal var byteBuffer: ByteBuffer? = null
    internal var currentPulseTestCallback: IPulseTestCallback? = null
    private var currentExpectedPointSize = 0
    internal var isCheckingPacketLoss = false
    /**
     * Index one past the last frame found; each scan resumes here, so a partial frame at the tail
     * is retried once more bytes arrive.
     */
    internal var lastScanIdx = 0
    private var collectedData: ByteBuffer? = null
    internal var isCollectingData = false
    private val collectedHeartData = mutableListOf<Int>()
    internal var progress = 0
    internal var isStoppingPulseTest = false
    /**
     * Counts only pulse data frames, including ones whose parse fails.
     */
    internal var collectedPacketCount: Int = 0
    /**
     * Set when the last scan extracted a frame; receiveRawData keeps scanning while it stays true.
     */
    internal var foundBegin = false
    var spo: Int = 0
    /**
     * Divisor for progress; resetPulseTest leaves it unchanged.
     */
    private var expectedPointSize: Int = 8000
    val pulseTestDataPacketSize: Int = 19
    val pulseTestDataPacketEndIndex: Int = pulseTestDataPacketSize - 1
    internal val preCollectedDataNumber: Int = 200
    /**
     * Report frames budgeted per data frame when sizing buffers: each data frame costs 19 + 0.02 *
     * 12 = 19.24 bytes.
     */
    internal val reportDataReplyScale: Float = 0.02f
    internal val reportDataPacketSize: Int = 12
    internal val reportDataPacketEndIndex: Int = reportDataPacketSize - 1
    internal val exceptionDataReply: ByteArray = byteArrayOf(0x4E.toByte(), 0x51.toByte(), 0x43.toByte(), 0x7.toByte(), 0x80.toByte(), 0x35.toByte(), 0x5A.toByte())
    private val maxContinuousExceptionPacketCount: Int = 150
    internal var lastBeginIndex: Int = -1
    internal var lastEndIndex: Int = -1
    internal val pointCountPerPulseTestDataPacket: Int = 4

    override fun startPulseTest(expectedPointSize: Int, callback: IPulseTestCallback) {
        // A second start while collecting is refused, and the error goes to the running test's
        // callback, not the new one.
        if (isCollectingData) {
            currentPulseTestCallback?.onError(ErrorType.UNABLE_TO_START_NEW_PULSE_TEST_WHILE_COLLECTING_DATA)
            return
        }

        this.expectedPointSize = expectedPointSize
        // The reset clears the callback, so it must come before the assignment below.
        resetPulseTest()
        currentPulseTestCallback = callback
        // For 8000 points: 8000 / 4 = 2000 data frames, times 19.24 bytes, times 1.1 slack, gives
        // 42328 bytes.
        byteBuffer = ByteBuffer.allocate(
            (
                expectedPointSize / pointCountPerPulseTestDataPacket *
                    (
                        pulseTestDataPacketSize + reportDataReplyScale * reportDataPacketSize
                        ) *
                    1.1
                ).toInt()
        )
        collectedData = ByteBuffer.allocate((expectedPointSize.toDouble() * 1.1 * session.deviceConfig.byteSizePerPoint.toDouble()).toInt())
        currentExpectedPointSize = expectedPointSize

        // Asks for 10% more frames than needed: 8000 points gives 8800 / 4 = 2200 frames, while
        // progress reaches 100 at 2000.
        val command = commandBuilder.buildStartPulseTestCommand((expectedPointSize.toDouble() * 1.1).toInt() / 4)
        if (session.sendCommand(command, commandReplyCallback)) {
            isCollectingData = true
        } else {
            currentPulseTestCallback?.onError(ErrorType.FAILED_TO_SEND_START_PULSE_TEST_COMMAND)
        }
    }

    override fun start(hand: Int, lightBytes: ByteArray, callback: IPulseTestCallback) {
        session.sendData(lightBytes)
        // Passes no point count, so the default declared for that parameter applies.
        startPulseTest(callback = callback)
    }

    override fun stopPulseTest() {
        val command = commandBuilder.buildStopPulseTestCommand()
        if (session.sendCommand(command, commandReplyCallback)) {
            isCollectingData = false
            // Makes receiveRawData drop every later chunk until the next start resets it.
            isStoppingPulseTest = true
        } else {
            currentPulseTestCallback?.onError(ErrorType.FAILED_TO_SEND_STOP_PULSE_TEST_COMMAND)
        }
    }

    private fun dealWithCollectedData() {
        val result = PulseTestResult()
        // Copies only the written part, up to the buffer's position.
        result.data = collectedData!!.array().copyOfRange(0, collectedData!!.position())
        if (collectedHeartData.size != 0) {
            // Integer average: readings 70, 72 and 75 sum to 217 and give 72.
            result.avgHeartRate = collectedHeartData.sum() / collectedHeartData.size
            result.maxHeartRate = collectedHeartData.maxOrNull()!!
            result.minHeartRate = collectedHeartData.minOrNull()!!
            result.spo = spo
        } else {
            // The error is reported, yet onDone still follows with a result that carries only the
            // data bytes.
            currentPulseTestCallback?.onError(ErrorType.INVALID_PULSE_HEART_RATE)
        }
        currentPulseTestCallback!!.onDone(result)
    }

    fun collectPulseTestData(commandReply: ICommandReply) {
        val data = commandReplyParser.parsePulseTestData(commandReply)
        // A put beyond the capacity set in startPulseTest throws BufferOverflowException.
        collectedData!!.put(data.data)
    }

    private fun collectHeartData(commandReply: ICommandReply) {
        val data = commandReplyParser.parsePulseTestReportData(commandReply)
        collectHeartData(data.heartRate)
        // spo keeps only the latest report's value, while heart rates are accumulated.
        spo = data.spo
    }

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

    private val commandReplyCallback = object : ICommandReplyCallback {
        override fun receiveRawData(rawData: ByteArray) {
            if (isStoppingPulseTest) {
                return
            }
            if (checkExceptionData(rawData)) {
                return
            }
            if (isCollectingData) {
                byteBuffer!!.put(rawData)
                // One chunk may complete several frames, so scanning repeats until a pass finds
                // none.
                do {
                    findOneCompleteData()
                } while (foundBegin)
            }
            // Checked after every chunk; the result is built even when the stop command fails to
            // send.
            if (progress >= 100) {
                stopPulseTest()
                dealWithCollectedData()
            }
        }

        fun checkExceptionData(data: ByteArray): Boolean {
            // Compares the entire chunk, so the exception reply is recognised only when it arrives
            // alone in one chunk.
            return if (data.contentEquals(exceptionDataReply)) {
                stopPulseTest()
                currentPulseTestCallback?.onError(ErrorType.EXCEPTION_PULSE_DATA_IS_OUT_OF_EXPECTED_NUMBER)
                true
            } else {
                false
            }
        }

        fun isPulseTestData(index: Int, data: ByteArray): Boolean {
            // Called with index 0 on one extracted frame; byte 2 tells data frames from report
            // frames, and byte 3 equals the 19-byte data frame length.
            return pulseTestDataPacketEndIndex < data.size &&
                data[index] == 0x4E.toByte() &&
                data[index + 1] == 0x51.toByte() &&
                data[index + 2] == 0x3.toByte() &&
                data[index + 3] == 0x13.toByte()
        }

        fun isReportData(index: Int, data: ByteArray): Boolean {
            // Same layout, with byte 3 equal to the 12-byte report frame length.
            return reportDataPacketEndIndex + index < data.size &&
                data[index] == 0x4E.toByte() &&
                data[index + 1] == 0x51.toByte() &&
                data[index + 2] == 0x47.toByte() &&
                data[index + 3] == 0xC.toByte()
        }

        // Scans for the next frame starting with 0x4E 0x51 and ending with 0x5A; byte 3 holds the frame length
        fun findOneCompleteData() {
            var i = lastScanIdx
            // Runs up to position inclusive; reaching position without a match ends the pass with
            // foundBegin false.
            while (i <= byteBuffer!!.position()) {
                // Skips a start whose frame would run past position: with position 40, a 19-byte
                // frame at index 25 would end at 43.
                if (!frameFitsInBuffer(byteBuffer!!, i)) {
                    foundBegin = false
                    if (i == byteBuffer!!.position()) {
                        break
                    }
                    i += 1
                    continue
                }
                if (lastScanIdx + byteBuffer!!.get(i + 3) - 1 >= byteBuffer!!.position()) {
                    foundBegin = false
                    if (i == byteBuffer!!.position()) {
                        break
                    }
                    i += 1
                    continue
                }
                // 78, 81 and 90 are the decimal forms of the 0x4E, 0x51 start bytes and the 0x5A
                // end byte.
                if (byteBuffer!!.get(i) != 78.toByte()) {
                    foundBegin = false
                    if (i == byteBuffer!!.position()) {
                        break
                    }
                    i += 1
                    continue
                }
                if (byteBuffer!!.get(i + 1) != 81.toByte()) {
                    foundBegin = false
                    if (i == byteBuffer!!.position()) {
                        break
                    }
                    i += 1
                    continue
                }
                if (byteBuffer!!.get(i + byteBuffer!!.get(i + 3) - 1) != 90.toByte()) {
                    foundBegin = false
                    if (i == byteBuffer!!.position()) {
                        break
                    }
                    i += 1
                    continue
                }
                // A 19-byte frame at index 10 gives begin 10, end 28 and next scan start 29.
                lastScanIdx = i + byteBuffer!!.get(i + 3)
                lastBeginIndex = i
                lastEndIndex = i + byteBuffer!!.get(i + 3) - 1
                foundBegin = true
                break
            }
            if (foundBegin) {
                val rawData = byteBuffer!!.array().filterIndexed { index, _ ->
                    index >= lastBeginIndex && index < lastScanIdx
                }.toByteArray()
                if (isPulseTestData(0, rawData)) {
                    collectedPacketCount++
                    val parsedCommandData = commandReplyParser.parseReplyData(rawData)
                    if (parsedCommandData.error != null) {
                        currentPulseTestCallback?.onError(ErrorType.FAILED_TO_PARSE_COMMAND_REPLY)
                    } else {
                        if (parsedCommandData.commandName == CommandName.START_PULSE_TEST.name) {
                            collectPulseTestData(parsedCommandData)
                        }
                    }
                } else {
                    if (isReportData(0, rawData)) {
                        val parsedCommandData = commandReplyParser.parseReplyData(rawData)
                        if (parsedCommandData.error != null) {
                            currentPulseTestCallback?.onError(ErrorType.FAILED_TO_PARSE_COMMAND_REPLY)
                        } else {
                            if (parsedCommandData.commandName == CommandName.PULSE_TEST_REPORT_DATA_REPLY.name) {
                                collectHeartData(parsedCommandData)
                            }
                        }
                    }
                }
                // Only data frames count: 1999 frames give 1999 * 4 * 100 / 8000 = 99 by integer
                // division, and 2000 give 100; it is reported again after report frames too.
                progress = collectedPacketCount * pointCountPerPulseTestDataPacket * 100 / expectedPointSize
                currentPulseTestCallback?.onPulseProgressUpdate(progress)
            }
            val preTotalSize = preCollectedDataNumber *
                (
                    pulseTestDataPacketSize + reportDataReplyScale * reportDataPacketSize
                    )
            // Once enough data has been buffered, check once for lost packets in the background
            // preTotalSize is 200 * 19.24 = 3848 bytes. The flag keeps the loss check to one
            // run per test.
            val buffer = byteBuffer
            if (buffer != null && buffer.position() >= preTotalSize && !isCheckingPacketLoss) {
                isCheckingPacketLoss = true
                // The duplicate shares content but has its own position and limit, so the check
                // does not move byteBuffer's position.
                val snapshot = buffer.duplicate()
                Thread(Runnable {
                    if (!AcareCheckPacketLoss.checkPacketLoss(snapshot)) {
                        // Runs on the background thread, so the stop command and error are issued
                        // from there.
                        stopPulseTest()
                        currentPulseTestCallback?.onError(ErrorType.LOSE_OF_PACKET)
                    }
                }).start()
            }
        }
    }

    override fun showHeartRate(heartRate: Int) {
        val command = commandBuilder.buildShowHeartRateCommand(heartRate)
        // The callback is null before the first start, and then no error is reported.
        if (!session.sendCommand(command, commandReplyCallback)) {
            currentPulseTestCallback?.onError(ErrorType.FAILED_TO_SEND_HEART_RATE_COMMAND)
        }
    }

    private fun collectHeartData(data: Int) {
        // Zero readings are dropped, so they never lower the average or minimum.
        if (data != 0) {
            collectedHeartData.add(data)
        }
    }

    private fun frameFitsInBuffer(buffer: ByteBuffer, index: Int): Boolean {
        if (index < 0 || index + 3 >= buffer.position()) {
            return false
        }
        // The length byte is signed, so values above 127 read as negative and are rejected along
        // with zero.
        val length = buffer.get(index + 3).toInt()
        return length > 0 && index + length - 1 < buffer.position()
    }
}
