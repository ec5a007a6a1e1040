package com.jalberel.bluetooth.session

/**
 * DeviceSession reports newState 1 for connecting and 3 for disconnecting. onSuccess follows
 * state 4 (setup complete); onError follows a disconnection the app did not ask for.
 */
interface IConnectDeviceCallback {
    fun onConnectionStateChange(newState: Int) {}
    fun disFirmwareRev(firmwareRev: String) {}
    fun disRssi(rssi: Int?) {}
    fun onSuccess() {}
    fun onError(errorType: ErrorType, message: String) {}
}
