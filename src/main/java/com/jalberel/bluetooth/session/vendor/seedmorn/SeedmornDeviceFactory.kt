/*
 * Turns a BLE scan result into a Device record and supplies the fixed DeviceConfig that callers
 * read through deviceConfig. The config bundles UUID lists, a name-prefix filter and a numeric
 * setting. Every device this factory creates is tagged XMW23, whatever was scanned.
 */
package com.jalberel.bluetooth.session.vendor.seedmorn

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceConfig
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.IDeviceFactory
import java.util.UUID

class SeedmornDeviceFactory : IDeviceFactory {

    /**
     * Returns the same shared companion instance on every access, so a change to its mutable lists
     * is seen by every user of this factory.
     */
    override val deviceConfig: DeviceConfig
        get() = defaultConfig

    override fun createDevice(scannedDevice: ScanResult): Device {

        val bluetoothDevice = scannedDevice.device
        val device = Device()

        device.bleDevice = bluetoothDevice
        // An absent or empty advertised name leaves Device's own default name in place.
        if (!bluetoothDevice.name.isNullOrEmpty()) {
            device.name = bluetoothDevice.name
        }
        device.mac = bluetoothDevice.address
        device.rssi = scannedDevice.rssi
        device.deviceModel = DeviceModel.XMW23.toString()

        return device
    }

    companion object {

        val defaultConfig = DeviceConfig(
            DeviceModel.XMW23,
            arrayListOf(
                ParcelUuid(UUID.fromString("88160cbf-7d30-46ba-81db-832bb68f040b")),
                ParcelUuid(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
            ),
            arrayListOf(
                UUID.fromString("00000000-1212-efde-1523-785feabcd123"),
                UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
            ),
            arrayListOf(
                UUID.fromString("00000000-1212-efde-1524-785feabcd123"),
                UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")
            ),
            UUID.fromString("00000000-1212-efde-1525-785feabcd123"),
            arrayListOf(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
            ),
            SeedmornFilter(),
            3,
        )
    }
}
