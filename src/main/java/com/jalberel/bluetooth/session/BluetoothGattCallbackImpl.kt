/*
 * Drives one GATT connection from connect to ready and relays its events to the caller's
 * callbacks. A successful connect starts service discovery, which leads to setupGatt. setupGatt
 * picks the service and the read and write characteristics from DeviceConfig, enables
 * notifications and writes the notification descriptors one at a time, each next write issued from
 * onDescriptorWrite. Once all writes are acknowledged, the state becomes 4 and onSuccess fires.
 * For XMW23, the first discovery instead reads the firmware characteristic, and that read's reply
 * starts a second discovery that takes the normal path.
 */
package com.jalberel.bluetooth.session

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import com.jalberel.bluetooth.toPositiveInt
import java.util.UUID

class BluetoothGattCallbackImpl(
    private val deviceConfig: DeviceConfig,
    private val connectDeviceCallback: IConnectDeviceCallback?
) : BluetoothGattCallback() {

    /**
     * Maps each descriptor UUID to whether its write was acknowledged; state 4 is reported only
     * when no entry is false.
     */
    private val notificationDescriptors = mutableMapOf<UUID, Boolean>()

    /**
     * Descriptors still waiting to be written; each is written after the previous one is acknowledged.
     */
    private val pendingDescriptorWrites = mutableListOf<BluetoothGattDescriptor>()
    /**
     * Last state passed to changeConnectionState; it starts at 0, BluetoothProfile's disconnected
     * value.
     */
    private var connectionState = 0

    private var commandReplyCallback: ICommandReplyCallback? = null

    var readCharacteristic: BluetoothGattCharacteristic? = null
        private set

    var service: BluetoothGattService? = null
        private set

    var writeCharacteristic: BluetoothGattCharacteristic? = null
        private set

    /**
     * Stays true until the first XMW23 setup issues its firmware read, so the following discovery
     * takes the normal branch.
     */
    private var getFirmwareVersionFlag = true

    fun setCommandReplyCallback(callback: ICommandReplyCallback?) {
        commandReplyCallback = callback
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // On a failed status the GATT is closed whatever the new state, but only a disconnect is
        // reported to listeners.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                changeConnectionState(BluetoothProfile.STATE_DISCONNECTED)
            }
            gatt.close()
            return
        }
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                changeConnectionState(BluetoothProfile.STATE_CONNECTED)
                gatt.discoverServices()
            }
            BluetoothProfile.STATE_CONNECTING -> {
                changeConnectionState(BluetoothProfile.STATE_CONNECTING)
                gatt.discoverServices()
            }
            BluetoothProfile.STATE_DISCONNECTING -> {
                changeConnectionState(BluetoothProfile.STATE_DISCONNECTING)
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                changeConnectionState(BluetoothProfile.STATE_DISCONNECTED)
                gatt.close()
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            setupGatt(gatt)
        }
    }

    private fun setupGatt(gatt: BluetoothGatt) {
        // The firmware path uses index 1 of majorServiceUUID and readCharacteristicUUID and the
        // normal path uses index 0, so an XMW23 config needs two entries in each list.
        if (this.getFirmwareVersionFlag && deviceConfig.model == DeviceModel.XMW23) {
            val readCharacteristicASCIIUUID = deviceConfig.readCharacteristicUUID[1]
            val writeCharacteristicUUID = deviceConfig.writeCharacteristicUUID
            val firmwareVersionServiceUUID = deviceConfig.majorServiceUUID[1]
            val firmwareVersionService = gatt.getService(firmwareVersionServiceUUID)
            this.service = firmwareVersionService
            this.writeCharacteristic =
                firmwareVersionService.getCharacteristic(writeCharacteristicUUID)
            val characteristic = firmwareVersionService.getCharacteristic(readCharacteristicASCIIUUID)
            this.readCharacteristic = characteristic
            // The firmware read is requested before notifications are enabled; its reply in
            // onCharacteristicRead restarts discovery.
            gatt.readCharacteristic(this.readCharacteristic)
            this.getFirmwareVersionFlag = false
            val isSuccess = gatt.setCharacteristicNotification(this.readCharacteristic, true)
            if (isSuccess) {
                setupGattNotificationDescriptors(gatt, characteristic)
            }
        } else {
            val readCharacteristicUUID = deviceConfig.readCharacteristicUUID[0]
            val writeCharacteristicUUID = deviceConfig.writeCharacteristicUUID

            val majorServiceUUID = deviceConfig.majorServiceUUID[0]
            val service = gatt.getService(majorServiceUUID)
            this.service = service
            this.writeCharacteristic = service.getCharacteristic(writeCharacteristicUUID)


            val characteristic = service.getCharacteristic(readCharacteristicUUID)
            this.readCharacteristic = characteristic
            val isSuccess = gatt.setCharacteristicNotification(this.readCharacteristic, true)
            if (isSuccess) {
                setupGattNotificationDescriptors(gatt, characteristic)
            }
        }
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connectDeviceCallback!!.disRssi(rssi)
        }
    }

    private fun setupGattNotificationDescriptors(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        val descriptorUUIDs: ArrayList<UUID> = deviceConfig.notificationDescriptorUUIDs
        notificationDescriptors.clear()
        pendingDescriptorWrites.clear()
        // With no descriptor UUIDs configured, every descriptor of the characteristic is written;
        // otherwise only the listed ones are.
        if (descriptorUUIDs.isEmpty()) {
            for (descriptor in characteristic.descriptors) {
                notificationDescriptors[descriptor.uuid] = false
                pendingDescriptorWrites.add(descriptor)
            }
        } else {
            for (uuid in descriptorUUIDs) {
                val descriptor = characteristic.getDescriptor(uuid)
                notificationDescriptors[descriptor.uuid] = false
                pendingDescriptorWrites.add(descriptor)
            }
        }
        // Only the first write is sent here; onDescriptorWrite sends each following one after the
        // previous acknowledgement, because the GATT client handles one outstanding request at a
        // time.
        if (pendingDescriptorWrites.isNotEmpty()) {
            setNotificationOnDescriptor(gatt, pendingDescriptorWrites.removeAt(0))
        }
    }

    private fun setNotificationOnDescriptor(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor
    ) {
        // Marks the descriptor as not yet acknowledged, so state 4 waits for this write to
        // complete.
        notificationDescriptors[descriptor.uuid] = false
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(descriptor)
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return
        }

        // A failed write returns early above and leaves its entry false, so setup then never
        // reaches state 4.
        if (notificationDescriptors.containsKey(descriptor!!.uuid)) {
            notificationDescriptors[descriptor.uuid] = true
            if (pendingDescriptorWrites.isNotEmpty()) {
                setNotificationOnDescriptor(gatt!!, pendingDescriptorWrites.removeAt(0))
                return
            }
        }

        // All notification descriptors written: connection setup is complete
        if (!notificationDescriptors.values.contains(false)) {
            // 4 is this module's ready state, beyond BluetoothProfile's 0 to 3. For example, with
            // descriptors A and B, A's acknowledgement sends B, and B's acknowledgement arrives
            // with an empty queue and both entries true.
            changeConnectionState(4)
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return
        }

        // UUIDs are compared as strings against the firmware characteristic; a match reports the
        // text and rediscovers, which now takes the normal branch because the flag is off.
        if (characteristic.uuid.toString() == deviceConfig.readCharacteristicUUID[1].toString()) {
            connectDeviceCallback!!.disFirmwareRev(parseByteToASCII(characteristic.value))
            // discover services again
            gatt.discoverServices()
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // Every notification also requests an RSSI reading, which reaches disRssi through
        // onReadRemoteRssi.
        gatt.readRemoteRssi()//Get The Remote End Device Rssi
        val byteValue: ByteArray = characteristic.value
        dispatchCharacteristicValue(byteValue)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
    }

    private fun parseByteToASCII(byteArray: ByteArray): String {
        // The loop stops one byte early, so the last byte is never converted; for bytes 49, 46,
        // 48, 0 only the first three become characters.
        val count = byteArray.size - 1
        var result = ""
        var nowSum = 0
        for (i in 0 until count) {
            nowSum = (byteArray[i].toPositiveInt())
            result += nowSum.toChar()
        }
        return result
    }

    internal fun changeConnectionState(newState: Int) {
        // DeviceSession.disconnect reports 3 first, so a 0 right after it was asked for.
        val requested = connectionState == 3
        connectionState = newState
        dispatchConnectionState()
        // onSuccess fires on every change to 4; a 0 that follows 2 reports CONNECTION_LOST, while
        // a 0 that follows 3 reports nothing.
        if (newState == 4) connectDeviceCallback?.onSuccess()
        if (newState == 0 && !requested) connectDeviceCallback?.onError(ErrorType.CONNECTION_LOST, ErrorType.CONNECTION_LOST.errorMsg)
    }

    private fun dispatchConnectionState() {
        connectDeviceCallback?.onConnectionStateChange(connectionState)
    }

    private fun dispatchCharacteristicValue(byteArray: ByteArray) {
        commandReplyCallback?.receiveRawData(byteArray)
    }
}
