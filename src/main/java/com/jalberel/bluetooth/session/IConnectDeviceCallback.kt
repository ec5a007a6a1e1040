package com.jalberel.bluetooth.session

/**
 * DeviceSession reports newState 1 for connecting and 3 for disconnecting.
 */
interface IConnectDeviceCallback {
    fun onConnectionStateChange(newState: Int)
    fun disFirmwareRev(firmwareRev: String)
    fun disRssi(rssi: Int?)
}
