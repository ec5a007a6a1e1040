/*
 * Scans for BLE devices of the chosen models. create builds one vendor factory per supported
 * DeviceModel and can write a shared filter into each factory's config. startScan turns the
 * service UUIDs of all factories into scan filters and hands the factories and the app's callback
 * to a BleScanCallbackImpl. That callback is kept in currentBleScanCallback so stopScan can pass
 * the same instance to Android, which identifies the scan to stop by its callback.
 */
package com.jalberel.bluetooth.session

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid

import com.jalberel.bluetooth.session.vendor.acare.AcareDeviceFactory
import com.jalberel.bluetooth.session.vendor.berry.BerryDeviceFactory
import com.jalberel.bluetooth.session.vendor.seedmorn.SeedmornDeviceFactory

class DeviceScanner private constructor(
    private val context: Context, private val deviceFactoryList: List<IDeviceFactory>
) {
    /**
     * Null when the device has no Bluetooth support, which makes isAvailable false.
     */
    private var bleAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    private var currentBleScanCallback: BleScanCallbackImpl? = null

    /**
     * False while the adapter is off or running classic discovery; startScan then returns without
     * scanning or calling back.
     */
    val isAvailable: Boolean
        get() = bleAdapter != null && bleAdapter!!.isEnabled && !bleAdapter!!.isDiscovering

    @SuppressLint("MissingPermission")
    fun startScan(deviceScanCallback: IDeviceScanCallback) {
        if (!isAvailable) {
            return
        }
        if (bleAdapter != null) {
            val scanFilters: ArrayList<ScanFilter> = ArrayList()
            val serviceUUIDs: ArrayList<ParcelUuid> = ArrayList()
            for (factory in deviceFactoryList) {
                serviceUUIDs.addAll(factory.deviceConfig.serviceUUIDs)
            }
            // One filter per UUID, and Android reports a result that matches any filter. A UUID
            // listed by two factories gives two identical filters. An empty list, as when no
            // factories were built, filters nothing.
            for (uuid in serviceUUIDs) {
                val scanFilter = ScanFilter.Builder().setServiceUuid(uuid).build()
                scanFilters.add(scanFilter)
            }
            // A report delay of 0 delivers results as they arrive instead of in batches.
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .setReportDelay(0)
                .build()
            currentBleScanCallback = BleScanCallbackImpl(deviceFactoryList, deviceScanCallback)
            bleAdapter!!.bluetoothLeScanner.startScan(scanFilters, scanSettings, currentBleScanCallback)
        }
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        if (null != bleAdapter && null != currentBleScanCallback) {
            bleAdapter!!.bluetoothLeScanner.stopScan(currentBleScanCallback)
            currentBleScanCallback = null
        }
    }

    companion object {
        /**
         * Models become factories in list order, so a repeated model adds a second factory. A
         * non-null filter overrides the filter in that factory's config, while null leaves the
         * config's own filter in place.
         */
        fun create(context: Context, deviceModelList: List<DeviceModel>, filter: IDeviceFilter?): DeviceScanner {
            val deviceFactoryList = ArrayList<IDeviceFactory>()
            for (deviceModel in deviceModelList) {
                when (deviceModel) {
                    DeviceModel.AC01 -> {
                        val factory = AcareDeviceFactory()
                        val config = factory.deviceConfig
                        if (filter != null) {
                            config.filter = filter
                        }
                        deviceFactoryList.add(factory)
                    }

                    DeviceModel.XMW23 -> {
                        val factory = SeedmornDeviceFactory()
                        val config = factory.deviceConfig
                        if (filter != null) {
                            config.filter = filter
                        }
                        deviceFactoryList.add(factory)
                    }

                    DeviceModel.JM1300 -> {
                        val factory = BerryDeviceFactory()
                        val config = factory.deviceConfig
                        if (filter != null) {
                            config.filter = filter
                        }
                        deviceFactoryList.add(factory)
                    }

                    else -> {
                    }
                }
            }
            return DeviceScanner(context, deviceFactoryList)
        }
    }
}
