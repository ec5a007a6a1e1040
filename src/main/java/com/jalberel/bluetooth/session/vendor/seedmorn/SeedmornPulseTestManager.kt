/*
 * Runs a pulse test over a device session: startPulseTest resets all state, sizes a byte buffer
 * for the requested points and sends a start command, and every reply then arrives through
 * commandReplyCallback. Each start-test reply is parsed into a packet whose payload bytes are
 * counted, stored after an initial discard window and reported as progress, while its heart rate
 * is kept aside. Posture-exception packets, sequence gaps and too few packets per time window each
 * stop the test with an error-stop command and an onError call. When the counted bytes reach the
 * target, a stop command is sent and onDone receives the raw bytes plus heart rate statistics.
 */
package com.jalberel.bluetooth.session.vendor.seedmorn

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.ICommandBuilder
import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.command.ICommandReplyParser
import com.jalberel.bluetooth.command.vendor.seedmorn.SeedmornCommandBuilder
import com.jalberel.bluetooth.session.DeviceSession
import com.jalberel.bluetooth.session.ErrorType
import com.jalberel.bluetooth.session.ICommandReplyCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestManager
import com.jalberel.bluetooth.session.pulsetest.PulseTestResult
import java.nio.ByteBuffer

class SeedmornPulseTestManager(
    private val session: DeviceSession,
    private val commandBuilder: ICommandBuilder,
    private val commandReplyParser: ICommandReplyParser
) : IPulseTestManager {

    /**
     * Set true only when the start command is sent; cleared by reset and by successful stop sends.
     * While true, startPulseTest is refused.
     */
    private var isCollectingData = false
    /**
     * startPulseTest replaces this buffer with one sized expectedPointSize times byteSizePerPoint.
     */
    private var collectedData: ByteBuffer = ByteBuffer.allocate(NEED_PULSE_TEST_PAYLOAD_BYTE_COUNT)
    private val collectedHeartData = ArrayList<Int>()
    private var expectedPointSize: Int = 16000 // todo remove harded coded
    /**
     * Running total of payload bytes from non-posture-exception packets, including the discarded
     * leading bytes; it drives discarding, progress and completion.
     */
    private var currentCollectedPulseTestPayloadByteSize: Int = 0
    /**
     * After the first packet this holds the previous packet's sequence number, not only the first
     * one.
     */
    private var firstSequenceNumber = 0
    private var firstCommandResultCallbackTime = 0L
    private var isFirstSequenceNumber = true
    /**
     * True until the first timing check records a timestamp; reset sets it back to true.
     */
    private var hasFirstCommandResultCallbackTime = true
    private var maxMeasurementPostureExceptionCount: Int = DEFAULT_MAX_PULSE_TEST_POSTURE_EXCEPTION_COUNT
    private var currentMeasurementPostureExceptionCount: Int = 0
    private var currentPulseTestCallback: IPulseTestCallback? = null
    /**
     * Holds the most recent sequence gap other than 1, not a running sum; the test fails once it
     * reaches 10.
     */
    private var incorrectSequenceNumberTotalCount: Int = 0
    /**
     * Packets counted in the current timing window; cleared only when a window passes the minimum
     * count.
     */
    private var pulseTestDataTotalCount: Int = 0

    /**
     * Receives every reply to commands sent by this manager and routes it by command name; other
     * names are ignored.
     */
    private val commandReplyCallback = object : ICommandReplyCallback {
        override fun receiveRawData(rawData: ByteArray) {
            val commandReply = commandReplyParser.parseReplyData(rawData)

            // A parse error is reported, but processing still continues with the same reply.
            commandReply.error?.let {
                currentPulseTestCallback?.onError(ErrorType.FAILED_TO_PARSE_COMMAND_REPLY)
            }

            if (commandReply.commandName == CommandName.START_PULSE_TEST.name) {
                collectPulseTestData(commandReply)
            } else if (commandReply.commandName == CommandName.PULSE_TEST_ERROR_REPLY.name) {
                stopErrorPulseTest()
                currentPulseTestCallback?.onError(ErrorType.FAILED_TO_PARSE_COMMAND_REPLY)
            }
        }

        private fun collectPulseTestData(commandReply: ICommandReply) {
            val parsedPulseTestData = commandReplyParser.parsePulseTestData(commandReply)

            // A payload whose first byte equals POSTURE_EXCEPTION_COMMAND counts as a posture
            // exception and adds no bytes; any normal packet resets the consecutive count.
            if (parsedPulseTestData.data[0] == POSTURE_EXCEPTION_COMMAND) {
                currentMeasurementPostureExceptionCount++
                checkMeasurementPostureException()
            } else {
                currentMeasurementPostureExceptionCount = 0
                currentCollectedPulseTestPayloadByteSize += parsedPulseTestData.data.size
                collectPulseTestData(parsedPulseTestData.data)
            }

            // Heart rate is read from every start-test reply, including posture-exception ones.
            collectHeartData(commandReply)

            // Packet id 0 skips both the sequence check and the timing check.
            if (parsedPulseTestData.packetId != 0 && !checkSequenceNumber(parsedPulseTestData.packetId)) {
                stopErrorPulseTest()
                currentPulseTestCallback?.onError(ErrorType.LOSE_OF_PACKET)
                return
            }

            if (parsedPulseTestData.packetId != 0 && !checkMeasureDataCallbackTime()) {
                stopErrorPulseTest()
                currentPulseTestCallback?.onError(ErrorType.LOSE_OF_PACKET)
                return
            }
        }

        private fun checkMeasurementPostureException() {
            // Uses equality, so with the default 150 the error fires on the 150th consecutive
            // exception packet.
            if (currentMeasurementPostureExceptionCount == maxMeasurementPostureExceptionCount) {
                stopErrorPulseTest()
                currentPulseTestCallback?.onError(ErrorType.EXCEPTION_PULSE_DATA_IS_OUT_OF_EXPECTED_NUMBER)
            }
        }

        private fun checkSequenceNumber(currentSequenceNumber: Int): Boolean {
            if (isFirstSequenceNumber) {
                firstSequenceNumber = currentSequenceNumber
                isFirstSequenceNumber = false
                return true
            }

            // Gaps wrap at MAX_SEQUENCE_NUMBER: previous 158 and current 2 give 2 - 158 + 160 = 4,
            // which is stored because it is not 1, and the check passes because 4 < 10.
            if (currentSequenceNumber - firstSequenceNumber > 0) {
                if (currentSequenceNumber - firstSequenceNumber != 1) {
                    incorrectSequenceNumberTotalCount = currentSequenceNumber - firstSequenceNumber
                }
            } else {
                if (currentSequenceNumber - firstSequenceNumber + MAX_SEQUENCE_NUMBER != 1) {
                    incorrectSequenceNumberTotalCount =
                        currentSequenceNumber - firstSequenceNumber + MAX_SEQUENCE_NUMBER
                }
            }

            firstSequenceNumber = currentSequenceNumber

            return incorrectSequenceNumberTotalCount < INCORRECT_SEQUENCE_NUMBER_MAX_COUNT
        }

        // Requires at least 390 packets per 10000 ms window: the first call only stamps the time,
        // and the first call 10 s or more after that stamp opens a new window and fails if fewer
        // packets were counted.
        private fun checkMeasureDataCallbackTime(): Boolean {
            pulseTestDataTotalCount++
            val curTime = System.currentTimeMillis()

            if (hasFirstCommandResultCallbackTime) {
                firstCommandResultCallbackTime = curTime
                hasFirstCommandResultCallbackTime = false
                return true
            }

            if (curTime - firstCommandResultCallbackTime >= PACKET_LOSS_SAMPLING_PERIOD) {
                firstCommandResultCallbackTime = curTime
                return if (pulseTestDataTotalCount >= REQUIRED_SAMPLING_DATA_MIN_COUNT) {
                    pulseTestDataTotalCount = 0
                    true
                } else {
                    false
                }
            }
            return true
        }
    }

    /**
     * Rejects zero and negative values; the new limit applies to later exception packets without
     * resetting the current count.
     */
    fun setMaxMeasurementPostureExceptionCount(maxMeasurementPostureExceptionCount: Int) {
        if (maxMeasurementPostureExceptionCount <= 0) {
            throw IllegalArgumentException("maxMeasurementPostureExceptionCount should be greater than 0")
        }
        this.maxMeasurementPostureExceptionCount = maxMeasurementPostureExceptionCount
    }

    override fun startPulseTest(expectedPointSize: Int, clientCallback: IPulseTestCallback) {

        // The error goes to the callback of the running test, not to clientCallback.
        if (isCollectingData) {
            currentPulseTestCallback?.onError(ErrorType.UNABLE_TO_START_NEW_PULSE_TEST_WHILE_COLLECTING_DATA)
            return
        }

        this.expectedPointSize = expectedPointSize

        // reset old data
        resetPulseTest()

        // resetPulseTest clears the old buffer and nulls the callback, so the new buffer and
        // callback must be set after it. Example: 16000 points at 3 bytes per point give a
        // 48000-byte buffer.
        collectedData = ByteBuffer.allocate(expectedPointSize * session.deviceConfig.byteSizePerPoint)

        currentPulseTestCallback = clientCallback

        // send command
        val command = commandBuilder.buildStartPulseTestCommand(expectedPointSize)
        // Collection is marked active only if the session accepts the command; on failure the
        // state stays reset and only onError is sent.
        if (session.sendCommand(command, commandReplyCallback)) {
            isCollectingData = true
        } else {
            currentPulseTestCallback?.onError(ErrorType.FAILED_TO_SEND_START_PULSE_TEST_COMMAND)
        }
    }

    /**
     * Sends the light bytes raw before the start command, then starts with the default point count
     * declared for startPulseTest.
     */
    override fun start(hand: Int, lightBytes: ByteArray, callback: IPulseTestCallback) {
        session.sendData(lightBytes)
        startPulseTest(clientCallback = callback)
    }

    /**
     * isCollectingData stays true if the stop command cannot be sent.
     */
    override fun stopPulseTest() {
        val command = commandBuilder.buildStopPulseTestCommand()
        if (session.sendCommand(command, commandReplyCallback)) {
            isCollectingData = false
        } else {
            currentPulseTestCallback?.onError(ErrorType.FAILED_TO_SEND_STOP_PULSE_TEST_COMMAND)
        }

    }

    /**
     * Does nothing when commandBuilder is not a SeedmornCommandBuilder, so the collection state
     * then stays unchanged.
     */
    fun stopErrorPulseTest() {
        (commandBuilder as? SeedmornCommandBuilder)?.let {
            val command = it.buildStopErrorPulseTestCommand()
            if (session.sendCommand(command, commandReplyCallback)) {
                isCollectingData = false
            } else {
                currentPulseTestCallback?.onError(ErrorType.FAILED_TO_SEND_STOP_PULSE_TEST_COMMAND)
            }
        }
    }

    /**
     * Leaves maxMeasurementPostureExceptionCount and expectedPointSize untouched; collectedData is
     * cleared, not reallocated.
     */
    private fun resetPulseTest() {
        currentCollectedPulseTestPayloadByteSize = 0
        collectedData.clear()
        collectedHeartData.clear()
        isCollectingData = false
        currentMeasurementPostureExceptionCount = 0
        currentPulseTestCallback = null
        isFirstSequenceNumber = true
        firstSequenceNumber = 0
        incorrectSequenceNumberTotalCount = 0
        pulseTestDataTotalCount = 0
        hasFirstCommandResultCallbackTime = true
        firstCommandResultCallbackTime = 0L
    }

    private fun collectPulseTestData(data: ByteArray) {

        // Bytes count toward the 3000-byte discard window first. A packet is stored only once the
        // running total, which already includes it, passes 3000, so a packet that straddles the
        // boundary is stored whole.
        if (currentCollectedPulseTestPayloadByteSize > DISCARDED_PULSE_TEST_PAYLOAD_BYTE_COUNT) {
            collectMeasurementData(data)
        }

        // Completion needs the total to equal the target exactly: with 16000 points at 3 bytes
        // each, that is at 3000 + 48000 = 51000.
        if (currentCollectedPulseTestPayloadByteSize == DISCARDED_PULSE_TEST_PAYLOAD_BYTE_COUNT + expectedPointSize * session.deviceConfig.byteSizePerPoint) {
            finishCollectMeasurementData()
        }

    }

    private fun collectMeasurementData(data: ByteArray) {
        // Bytes are stored only up to the target total, but progress is still reported for every
        // packet past the discard window.
        if (currentCollectedPulseTestPayloadByteSize <= DISCARDED_PULSE_TEST_PAYLOAD_BYTE_COUNT + expectedPointSize * session.deviceConfig.byteSizePerPoint) {
            collectedData.put(data)
        }

        updateMeasurementProgress()
    }

    private fun collectHeartData(commandReply: ICommandReply) {
        val parsedPulseTestReportData = commandReplyParser.parsePulseTestReportData(commandReply)
        collectHeartData(parsedPulseTestReportData.heartRate)
    }

    private fun updateMeasurementProgress() {
        // Example: 27000 counted bytes toward a 48000-byte target give (27000 - 3000) * 100 /
        // 48000 = 50; values above 100 are not sent.
        val measureProgress =
            (currentCollectedPulseTestPayloadByteSize - DISCARDED_PULSE_TEST_PAYLOAD_BYTE_COUNT) * 100 / (expectedPointSize * session.deviceConfig.byteSizePerPoint)
        if (measureProgress <= 100) {
            // Relies on the callback that startPulseTest sets before sending the start command.
            currentPulseTestCallback!!.onPulseProgressUpdate(measureProgress)
        }
    }

    private fun finishCollectMeasurementData() {
        // The stop command is sent first; the result is delivered whether or not that send
        // succeeds.
        stopPulseTest()

        val pulseTestResult = PulseTestResult()

        // array() returns the whole backing array, sized by capacity rather than by the bytes
        // written.
        val rawPPGData: ByteArray = collectedData.array()
        pulseTestResult.data = rawPPGData
        if (collectedHeartData.size != 0) {
            // Integer division truncates: 70, 71 and 73 give 214 / 3 = 71.
            pulseTestResult.avgHeartRate = collectedHeartData.sum() / collectedHeartData.size
            pulseTestResult.maxHeartRate = collectedHeartData.maxOrNull()!!
            pulseTestResult.minHeartRate = collectedHeartData.minOrNull()!!
        } else {
            // onDone still follows, with the heart rate fields left as PulseTestResult initialises
            // them.
            currentPulseTestCallback?.onError(ErrorType.INVALID_PULSE_HEART_RATE)
        }

        currentPulseTestCallback!!.onDone(pulseTestResult)
    }

    /**
     * Replies to this command also pass through commandReplyCallback.
     */
    override fun showHeartRate(heartRate: Int) {
        val command = commandBuilder.buildShowHeartRateCommand(heartRate)
        if (!session.sendCommand(command, commandReplyCallback)) {
            currentPulseTestCallback?.onError(ErrorType.FAILED_TO_SEND_HEART_RATE_COMMAND)
        }
    }

    private fun collectHeartData(data: Int) {
        // Zero heart rates are skipped, so they do not pull down the average or the minimum.
        if (data != 0) {
            collectedHeartData.add(data)
        }
    }

    companion object {
        /**
         * Milliseconds, compared against differences of System.currentTimeMillis values.
         */
        private const val PACKET_LOSS_SAMPLING_PERIOD = 10000
        private const val INCORRECT_SEQUENCE_NUMBER_MAX_COUNT = 10
        private const val MAX_SEQUENCE_NUMBER = 160
        private const val REQUIRED_SAMPLING_DATA_MIN_COUNT = 390
        private const val POSTURE_EXCEPTION_COMMAND: Byte = 31
        private const val DISCARDED_PULSE_TEST_PAYLOAD_BYTE_COUNT = 3000
        private const val NEED_PULSE_TEST_PAYLOAD_BYTE_COUNT = 48000
        private const val DEFAULT_MAX_PULSE_TEST_POSTURE_EXCEPTION_COUNT = 150
    }
}
