package com.renvezo.dietitian

import android.os.Looper
import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.vendor.acare.AcareCommandBuilder
import com.jalberel.bluetooth.command.vendor.acare.AcareCommandReplyParser
import com.jalberel.bluetooth.command.vendor.berry.BerryCommandBuilder
import com.jalberel.bluetooth.command.vendor.berry.BerryCommandReplyParser
import com.jalberel.bluetooth.command.vendor.seedmorn.SeedmornCommandBuilder
import com.jalberel.bluetooth.command.vendor.seedmorn.SeedmornCommandReplyParser
import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.DeviceScanner
import com.jalberel.bluetooth.session.DeviceSession
import com.jalberel.bluetooth.session.ErrorType
import com.jalberel.bluetooth.session.IConnectDeviceCallback
import com.jalberel.bluetooth.session.IDeviceScanCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestCallback
import com.jalberel.bluetooth.session.pulsetest.PulseTestManagerFactory
import com.jalberel.bluetooth.session.pulsetest.PulseTestResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.sensor.Jm1300

/** The BLE library: each vendor's frames, and a pulse test on the JM1300 stand-in. */
@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    @Before
    fun setUp() = Jm1300.install()

    @Test
    fun eachVendorsParserReadsItsBuildersFrames() {
        val berry = BerryCommandReplyParser()
        val b = berry.parseReplyData(BerryCommandBuilder().buildShowHeartRateCommand(72).rawData)
        assertNull(b.error)
        assertEquals(CommandName.SHOW_HEART_RATE.name, b.commandName)
        assertArrayEquals(byteArrayOf(72), b.data)
        // A START frame reads as a pulse packet: its last data byte is the packet id.
        val start = berry.parseReplyData(BerryCommandBuilder().buildStartPulseTestCommand(0x0102).rawData)
        assertEquals(CommandName.START_PULSE_TEST.name, start.commandName)
        assertEquals(0x01, start.packetId)

        val acare = AcareCommandReplyParser().parseReplyData(AcareCommandBuilder().buildShowHeartRateCommand(72).rawData)
        assertNull(acare.error)
        assertEquals(CommandName.SHOW_HEART_RATE.name, acare.commandName)

        val seedmorn = SeedmornCommandReplyParser()
        val stop = seedmorn.parseReplyData(SeedmornCommandBuilder().buildStopPulseTestCommand().rawData)
        assertNull(stop.error)
        assertEquals(CommandName.STOP_PULSE_TEST.name, stop.commandName)
        val heart = seedmorn.parseReplyData(SeedmornCommandBuilder().buildShowHeartRateCommand(72).rawData)
        assertEquals(CommandName.SHOW_HEART_RATE.name, heart.commandName)
        // A pulse frame in the builder's layout: sequence 7, heart rate 70, two 3-byte points.
        val payload = byteArrayOf(7, 70, 1, 2, 3, 4, 5, 6)
        // The frame is 0x51 0x3A, length 8, the payload and 0xA3. The checksum appended next is
        // the low byte of the sum of all those bytes: 81+58+8+98+163 = 408, which gives 0x98.
        val frame = byteArrayOf(0x51, 0x3A, payload.size.toByte()) + payload + 0xA3.toByte()
        val pulse = seedmorn.parseReplyData(frame + frame.sum().toByte())
        assertEquals(CommandName.START_PULSE_TEST.name, pulse.commandName)
        assertEquals(7, pulse.packetId)
        // The points are the payload after its sequence and heart-rate bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6), seedmorn.parsePulseTestData(pulse).data)
        assertEquals(70, seedmorn.parsePulseTestReportData(pulse).heartRate)
    }

    @Test
    fun badChecksumsAndErrorRepliesAreErrors() {
        // Copies the frame and adds one to a single byte, so the builder's frame stays intact.
        fun corrupt(f: ByteArray, at: Int) = f.copyOf().also { it[at] = (it[at] + 1).toByte() }
        val berry = BerryCommandBuilder().buildShowHeartRateCommand(72).rawData
        // For Berry and Acare the corrupted byte is the one before the last; for Seedmorn it is
        // the last byte.
        assertEquals("CHECKSUM_ERROR", BerryCommandReplyParser().parseReplyData(corrupt(berry, berry.size - 2)).error)
        val acare = AcareCommandBuilder().buildShowHeartRateCommand(72).rawData
        assertEquals("CHECKSUM_ERROR", AcareCommandReplyParser().parseReplyData(corrupt(acare, acare.size - 2)).error)
        val seedmorn = SeedmornCommandBuilder().buildStopPulseTestCommand().rawData
        val bad = SeedmornCommandReplyParser().parseReplyData(corrupt(seedmorn, seedmorn.size - 1))
        assertEquals("CHECKSUM_ERROR", bad.error)
        // A frame that fails its checksum gets no command name.
        assertEquals("", bad.commandName)
        // The device's error reply names its code: 0xEE, failed command 0x03, code 0x10.
        val payload = byteArrayOf(0xEE.toByte(), 7, 0x03, 0x10)
        // The checksum is the inverted low byte of the payload sum: 238+7+3+16 = 264, low byte
        // 0x08, inverted 0xF7; 'N' 'Q' lead and 'Z' ends the frame.
        val err = byteArrayOf(0x4E, 0x51) + payload + (payload.sum().inv() and 0xFF).toByte() + 0x5A.toByte()
        assertEquals("INVALID_COMMAND_ERROR", BerryCommandReplyParser().parseReplyData(err).error)
        // one that stops before its code is too short
        val short = byteArrayOf(0xEE.toByte(), 7, 0x03)
        // Same framing with checksum 0x07 from the sum 248, but without the code byte.
        val shortErr = byteArrayOf(0x4E, 0x51) + short + (short.sum().inv() and 0xFF).toByte() + 0x5A.toByte()
        assertEquals("LENGTH_ERROR", BerryCommandReplyParser().parseReplyData(shortErr).error)
    }

    @Test
    fun aPulseTestOnTheSensorDeliversItsSamplesAndReport() {
        val result = measure()
        assertTrue(result.done != null)
        val sent = Jm1300.sent.toByteArray()
        // At least 8000 points of 3 bytes each must have arrived.
        assertTrue(result.done!!.data.size >= 8000 * 3)
        // The stream may write more after the result, so only a prefix of equal length is
        // compared.
        assertArrayEquals(sent.copyOf(result.done!!.data.size), result.done!!.data)
        assertEquals(Jm1300.heartRate, result.done!!.avgHeartRate)
        assertEquals(Jm1300.spo, result.done!!.spo)
        assertTrue(result.errors.isEmpty())
    }

    @Test
    fun aCorruptPacketTakesTheErrorPath() {
        // The fifth data packet goes out with its checksum byte raised by one.
        Jm1300.badChecksumAt = 5
        // measure stops at the first error instead of waiting for a result.
        assertEquals(ErrorType.FAILED_TO_PARSE_COMMAND_REPLY, measure { it.errors.isNotEmpty() }.errors.first())
    }

    @Test
    fun theSensorsErrorReplyEndsTheTest() {
        Jm1300.errorReplyAt = 5
        val r = measure { it.errors.isNotEmpty() }
        assertEquals(ErrorType.EXCEPTION_PULSE_DATA_IS_OUT_OF_EXPECTED_NUMBER, r.errors.first())
        assertNull(r.done)
    }

    /**
     * Filled by the pulse-test callbacks, which run while measure idles the main looper.
     */
    class Outcome {
        var done: PulseTestResult? = null
        val errors = mutableListOf<ErrorType>()
    }

    /** Scans, connects and runs a JM1300 pulse test as the screens do, until [until] holds. */
    private fun measure(until: (Outcome) -> Boolean = { it.done != null }): Outcome {
        val context = RuntimeEnvironment.getApplication()
        val found = mutableListOf<Device>()
        val scanner = DeviceScanner.create(context, listOf(DeviceModel.JM1300), null)
        scanner.startScan(object : IDeviceScanCallback {
            override fun onDeviceDiscovered(device: Device) { found.add(device) }
        })
        scanner.stopScan()
        assertEquals(Jm1300.MAC, found.single().mac)
        val session = DeviceSession.create(context, DeviceModel.JM1300)
        val manager = PulseTestManagerFactory.create(session)
        val outcome = Outcome()
        session.connect(found.single(), object : IConnectDeviceCallback {
            override fun onSuccess() {
                // The test starts only after onSuccess; without it the outcome stays empty until
                // the deadline.
                manager.startPulseTest(callback = object : IPulseTestCallback {
                    override fun onPulseProgressUpdate(pulseProgress: Int) {}
                    override fun onDone(pulseTestResult: PulseTestResult) { outcome.done = pulseTestResult }
                    override fun onError(error: ErrorType) { outcome.errors.add(error) }
                })
            }
        })
        val deadline = System.currentTimeMillis() + 40000
        while (!until(outcome) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        session.disconnect()
        return outcome
    }
}
