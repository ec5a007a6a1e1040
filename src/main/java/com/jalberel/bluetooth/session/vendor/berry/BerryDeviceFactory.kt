/*
 * Builds Device records from BLE scan results and supplies the JM1300 configuration. createDevice
 * copies the scanned device's address, signal strength and any non-empty name onto a new Device
 * tagged as JM1300. deviceConfig returns the single companion-held defaultConfig on every call,
 * and that config carries a BerryFilter with its default name prefix.
 */
package com.jalberel.bluetooth.session.vendor.berry

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid

import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceConfig
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.IDeviceFactory

import java.util.UUID

class BerryDeviceFactory : IDeviceFactory {

    override fun createDevice(scannedDevice: ScanResult): Device {
        val device = scannedDevice.device
        return Device().apply {
            this.bleDevice = device
            // A null or empty advertised name is skipped, so the name stays whatever Device() set
            // it to.
            if (!device.name.isNullOrEmpty()) this.name = device.name
            this.mac = device.address
            this.rssi = scannedDevice.rssi
            this.deviceModel = DeviceModel.JM1300.toString()
        }
    }

    override val deviceConfig: DeviceConfig
        get() = defaultConfig

    companion object {
        val defaultConfig = DeviceConfig(
            DeviceModel.JM1300,
            arrayListOf(ParcelUuid(UUID.fromString("79EB6177-5369-4917-8D57-DA100AE9CAC1"))),
            arrayListOf(UUID.fromString("79EB6177-5369-4917-8D57-DA100AE9CAC1")),
            arrayListOf(UUID.fromString("79EB6177-5369-4915-8D57-DA100AE9CAC1")),
            UUID.fromString("79EB6177-5369-4916-8D57-DA100AE9CAC1"),
            ArrayList<UUID>(),
            BerryFilter(),
            3
        )
    }
}
