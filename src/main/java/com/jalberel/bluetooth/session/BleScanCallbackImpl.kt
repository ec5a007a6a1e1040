/*
 * Turns BLE scan results into Device objects for the caller. Each result's advertised service
 * UUIDs are checked against the device factories, and the first factory whose config lists a UUID
 * builds the Device. That factory's filter then decides whether the Device goes to the discovery
 * callback. A result is dropped when no callback was given or it carries no scan record.
 */
package com.jalberel.bluetooth.session

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import com.jalberel.bluetooth.log.ILogger
import com.jalberel.bluetooth.log.LoggerManager

class BleScanCallbackImpl(
    private val deviceFactoryList: List<IDeviceFactory>,
    deviceScanCallback: IDeviceScanCallback?
) : ScanCallback() {

    /**
     * Read once at construction, so a logger set in LoggerManager afterwards is not used here,
     * while onScanFailed reads it fresh.
     */
    private val logger: ILogger = LoggerManager.logger

    private val deviceScanCallback: IDeviceScanCallback?

    init {
        this.deviceScanCallback = deviceScanCallback
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        if (deviceScanCallback == null || result.scanRecord == null) {
            return
        }

        logger.info("DeviceName=" + result.device.name + " DeviceMac=" + result.device.address)
        val scanRecord = result.scanRecord!!
        // Devices advertising no service UUIDs have a null list
        scanRecord.serviceUuids?.forEach { uuid: ParcelUuid ->
            val matchFactory = deviceFactoryList.firstOrNull { factory ->
                factory.deviceConfig.serviceUUIDs.contains(uuid)
            }
            // The match runs per advertised UUID, so a device advertising two UUIDs that both
            // match is created and dispatched twice.
            if (matchFactory != null) {
                val device = matchFactory.createDevice(result)
                if (matchFactory.deviceConfig.filter.match(device)) {
                    dispatchDevice(device)
                    logger.info("Match Device: DeviceName=" + result.device.name + " DeviceMac=" + result.device.address)
                }

            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        LoggerManager.logger.error("Scan Device Failed.")
    }

    private fun dispatchDevice(device: Device) {
        if (deviceScanCallback != null) {
            deviceScanCallback.onDeviceDiscovered(device)
        }
    }
}
