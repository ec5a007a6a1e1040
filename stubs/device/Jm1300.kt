// Stand-in for the JM1300 pulse sensor (Berry protocol), played over Robolectric's Bluetooth
// shadows: it advertises its service and name, serves the GATT service of BerryDeviceFactory's
// config, answers the commands BerryCommandBuilder writes, and streams the pulse samples of
// jm1300_waveform.txt in real time with report frames carrying the heart rate and SpO2 it reads
// from that waveform. Compiled with the tests (it needs the shadows); the start installs it too.
package stub.sensor

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlin.math.roundToInt

object Jm1300 {
    const val MAC = "D4:36:39:13:00:01"
    const val NAME = "JM1300-0001"
    val SERVICE: UUID = UUID.fromString("79EB6177-5369-4917-8D57-DA100AE9CAC1")
    val NOTIFY: UUID = UUID.fromString("79EB6177-5369-4915-8D57-DA100AE9CAC1")
    val WRITE: UUID = UUID.fromString("79EB6177-5369-4916-8D57-DA100AE9CAC1")
    val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /** The waveform: sample rate, IR points (the samples it sends), red points. */
    val rate: Int
    val ir: IntArray
    val red: IntArray
    /** What its report frames say, computed from the waveform. */
    val heartRate: Int
    val spo: Int

    /** Every pulse sample sent since the last start command, 3 bytes a point, big-endian. */
    val sent = ByteArrayOutputStream()
    /** Every frame the app wrote. */
    val written = mutableListOf<ByteArray>()
    /** Faults to play: the n-th data packet (1-based) with a bad checksum, or an error reply after it. */
    var badChecksumAt = 0
    var errorReplyAt = 0

    @Volatile private var streaming: Thread? = null
    private var gatt: BluetoothGatt? = null
    private var appCallback: BluetoothGattCallback? = null
    private var notify: BluetoothGattCharacteristic? = null
    private val main = Handler(Looper.getMainLooper())

    init {
        val lines = File("stubs/device/jm1300_waveform.txt").readLines()
        rate = Regex("(\\d+) Hz").find(lines.first())!!.groupValues[1].toInt()
        val rows = lines.filter { it.isNotBlank() && !it.startsWith("#") }.map { it.trim().split(Regex("\\s+")).map(String::toInt) }
        ir = rows.map { it[0] }.toIntArray()
        red = rows.map { it[1] }.toIntArray()
        heartRate = beatsPerMinute(ir, rate)
        spo = saturation(ir, red)
    }

    /**
     * Puts the sensor in reach of the phone: Bluetooth and location on, the app's Bluetooth and
     * location permissions granted, the advertisement in the LE scanner, and the GATT server
     * behind the device.
     */
    fun install() {
        reset()
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        val device = adapter.getRemoteDevice(MAC)
        val shadowDevice = Shadow.extract<ShadowBluetoothDevice>(device)
        shadowDevice.setName(NAME)
        shadowDevice.setGattConnectionInterceptor { connected(it) }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, System.nanoTime()))
    }

    fun reset() {
        stopStreaming()
        sent.reset()
        written.clear()
        badChecksumAt = 0
        errorReplyAt = 0
        gatt = null
        appCallback = null
    }

    /** Flags, the complete 128-bit service list and the complete local name. */
    private fun advertisement(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        val uuid = ByteArray(16)
        val msb = SERVICE.mostSignificantBits
        val lsb = SERVICE.leastSignificantBits
        for (i in 0 until 8) {
            uuid[i] = (lsb shr (8 * i)).toByte()
            uuid[8 + i] = (msb shr (8 * i)).toByte()
        }
        out.write(17); out.write(0x07); out.write(uuid)
        val name = NAME.toByteArray()
        out.write(name.size + 1); out.write(0x09); out.write(name)
        return out.toByteArray()
    }

    /** A new GATT client: serve the service, watch the writes, and accept the connection. */
    private fun connected(client: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(client)
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val n = BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        n.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        val w = BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE)
        service.addCharacteristic(n)
        service.addCharacteristic(w)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(n)
        val app = shadow.gattCallback
        gatt = client
        appCallback = app
        notify = n
        shadow.setGattCallback(Relay(app))
        main.post { client.connect() }
    }

    /** Passes the GATT events on to the app and takes the app's writes as commands. */
    private class Relay(val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) stopStreaming()
            app.onConnectionStateChange(gatt, status, newState)
        }
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorWrite(gatt, descriptor, status)
        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = app.onReadRemoteRssi(gatt, rssi, status)
        @Deprecated("platform")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, status)
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val value = characteristic.value?.copyOf()
            app.onCharacteristicWrite(gatt, characteristic, status)
            if (characteristic.uuid == WRITE && value != null) command(value)
        }
    }

    /** One command frame: 'N' 'Q', command, length, data, checksum, 'Z'. Other frames are ignored. */
    private fun command(frame: ByteArray) {
        written.add(frame)
        if (frame.size < 6 || frame[0] != 0x4E.toByte() || frame[1] != 0x51.toByte() || frame.last() != 0x5A.toByte()) return
        if (frame[3].toInt() and 0xFF != frame.size || checksum(frame, 2, frame.size - 2) != frame[frame.size - 2]) {
            notifyApp(frame(0xEE, byteArrayOf(frame[2], 0x03)))
            return
        }
        val comm = frame[2].toInt() and 0xFF
        val data = frame.copyOfRange(4, frame.size - 2)
        when (comm) {
            0x03 -> startStreaming((data[0].toInt() and 0xFF) or ((data[1].toInt() and 0xFF) shl 8))
            0x04 -> { stopStreaming(); notifyApp(frame(0x04, byteArrayOf(0))) }
            0x01, 0x08 -> notifyApp(frame(comm, byteArrayOf(0)))
            0x1B -> notifyApp(frame(0x1B, byteArrayOf(spo.toByte())))
            else -> notifyApp(frame(0xEE, byteArrayOf(frame[2], 0x10)))
        }
    }

    /** Streams packets of 4 points in real time at the waveform's rate, a report every 50 packets. */
    private fun startStreaming(packets: Int) {
        stopStreaming()
        sent.reset()
        val t = Thread {
            val start = System.nanoTime()
            var point = 0
            try {
                for (p in 1..packets) {
                    val data = ByteArray(13)
                    for (i in 0 until 4) {
                        val v = ir[point % ir.size]
                        point++
                        data[3 * i] = (v shr 16).toByte(); data[3 * i + 1] = (v shr 8).toByte(); data[3 * i + 2] = v.toByte()
                    }
                    data[12] = (p and 0xFF).toByte()
                    val due = start + point * 1_000_000_000L / rate
                    val wait = due - System.nanoTime()
                    if (wait > 0) Thread.sleep(wait / 1_000_000, (wait % 1_000_000).toInt())
                    if (Thread.currentThread().isInterrupted) return@Thread
                    val f = frame(0x03, data)
                    if (p == badChecksumAt) f[f.size - 2] = (f[f.size - 2] + 1).toByte()
                    synchronized(sent) { sent.write(data, 0, 12) }
                    notifyApp(f)
                    if (p == errorReplyAt) {
                        // The device's pulse-test exception reply (code 0x80)
                        notifyApp(frame(0x43, byteArrayOf(0x80.toByte())))
                        return@Thread
                    }
                    if (p % 50 == 0) notifyApp(frame(0x47, byteArrayOf(heartRate.toByte(), 0, spo.toByte(), 0, 0, 0)))
                }
            } catch (e: InterruptedException) {
            }
        }
        t.isDaemon = true
        streaming = t
        t.start()
    }

    private fun stopStreaming() {
        streaming?.interrupt()
        streaming = null
    }

    /** A frame as the sensor sends it; the length counts the whole frame. */
    private fun frame(comm: Int, data: ByteArray): ByteArray {
        val f = ByteArray(data.size + 6)
        f[0] = 0x4E; f[1] = 0x51; f[2] = comm.toByte(); f[3] = f.size.toByte()
        data.copyInto(f, 4)
        f[f.size - 2] = checksum(f, 2, f.size - 2)
        f[f.size - 1] = 0x5A
        return f
    }

    /** Inverted low byte of the sum of command, length and data. */
    private fun checksum(f: ByteArray, from: Int, to: Int): Byte {
        var sum = 0
        for (i in from until to) sum += f[i]
        return (sum and 0xFF).inv().toByte()
    }

    /** Delivers a notification on the app's main thread, as the Bluetooth stack would. */
    private fun notifyApp(value: ByteArray) {
        val client = gatt ?: return
        val app = appCallback ?: return
        val characteristic = notify ?: return
        main.post {
            if (gatt !== client) return@post
            @Suppress("DEPRECATION")
            characteristic.value = value
            @Suppress("DEPRECATION")
            app.onCharacteristicChanged(client, characteristic)
        }
    }

    /** Beats per minute from the mean distance between systolic peaks. */
    private fun beatsPerMinute(v: IntArray, rate: Int): Int {
        val mid = (v.max() + v.min()) / 2.0
        val peaks = mutableListOf<Int>()
        var i = 1
        while (i < v.size - 1) {
            if (v[i] > mid && v[i] >= v[i - 1] && v[i] > v[i + 1] && (peaks.isEmpty() || i - peaks.last() > rate / 4)) peaks.add(i)
            i++
        }
        val interval = (peaks.last() - peaks.first()) / (peaks.size - 1).toDouble()
        return (60.0 * rate / interval).roundToInt()
    }

    /** SpO2 from the ratio of ratios of the red and IR pulsations: 110 - 25 R. */
    private fun saturation(ir: IntArray, red: IntArray): Int {
        val r = ((red.max() - red.min()) / red.average()) / ((ir.max() - ir.min()) / ir.average())
        return (110 - 25 * r).roundToInt()
    }
}
