package com.jalberel.bluetooth.session.vendor.acare

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceConfig
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.IDeviceFactory
import java.util.UUID

class AcareDeviceFactory : IDeviceFactory {

    companion object {
        /**
         * One shared config, and deviceConfig hands out this same instance. Scanning and the
         * final service use the same UUID, while the report and write characteristics differ.
         */
        val defaultConfig = DeviceConfig(
            model = DeviceModel.AC01,
            serviceUUIDs = arrayListOf(ParcelUuid(UUID.fromString("79EB6177-5369-4914-8D57-DA100AE9CAC1"))),
            majorServiceUUID = arrayListOf(UUID.fromString("79EB6177-5369-4914-8D57-DA100AE9CAC1")),
            readCharacteristicUUID = arrayListOf(UUID.fromString("79EB6177-5369-4915-8D57-DA100AE9CAC1")),
            writeCharacteristicUUID = UUID.fromString("79EB6177-5369-4916-8D57-DA100AE9CAC1"),
            notificationDescriptorUUIDs = ArrayList(),
            filter = AcareFilter(),
            byteSizePerPoint = 3
        )
    }

    override val deviceConfig: DeviceConfig
        get() = defaultConfig

    /**
     * You can use the IDeviceFilter#match(Device) method to filter out the devices. By default [AcareFilter]
     * is used for [AcareDeviceFactory]
     */
    override fun createDevice(scannedDevice: ScanResult): Device {
        val bleDevice = scannedDevice.device
        return Device().apply {
            this.bleDevice = bleDevice
            // Device keeps its default name when the advertised name is empty.
            if (!bleDevice.name.isNullOrEmpty()) {
                name = bleDevice.name
            }
            mac = bleDevice.address
            rssi = scannedDevice.rssi
            deviceModel = DeviceModel.AC01.toString()
        }
    }

}
