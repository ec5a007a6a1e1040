/*
 * Supplies a vendor's scan config and builds a Device from a ScanResult.
 */
package com.jalberel.bluetooth.session

import android.bluetooth.le.ScanResult

interface IDeviceFactory {
    val deviceConfig: DeviceConfig
    fun createDevice(scannedDevice: ScanResult): Device
}
