/*
 * Receives Devices found during a scan started by DeviceScanner.startScan.
 */
package com.jalberel.bluetooth.session

interface IDeviceScanCallback {
    fun onDeviceDiscovered(device: Device)
}
