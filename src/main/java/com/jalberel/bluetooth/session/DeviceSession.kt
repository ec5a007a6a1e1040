/*
 * Manages one GATT client connection to a device of a given model. connect installs a fresh
 * BluetoothGattCallbackImpl, which is given the model's config and the app's callback and exposes
 * the write characteristic. sendCommand registers a reply callback on it and sendData writes
 * through its characteristic. disconnect only drops the link and leaves the client for release or
 * the next connect to close.
 */
package com.jalberel.bluetooth.session

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build

import com.jalberel.bluetooth.command.ICommand
import com.jalberel.bluetooth.session.vendor.acare.AcareDeviceFactory
import com.jalberel.bluetooth.session.vendor.berry.BerryDeviceFactory
import com.jalberel.bluetooth.session.vendor.seedmorn.SeedmornDeviceFactory

import java.lang.reflect.Method

/**
 * Holds the GATT connection to a single device.
 * Call #connect(device, callback) before sending commands.
 */
class DeviceSession private constructor(
    private val context: Context, internal val deviceConfig: DeviceConfig
) {
    private var currentDevice: Device? = null
    private var currentDeviceGatt: BluetoothGatt? = null
    /**
     * Non-null whenever currentDeviceGatt is, since connect sets this first; sendData relies on
     * that.
     */
    private var bleGattCallback: BluetoothGattCallbackImpl? = null

    /**
     * This function blocks the calling thread for a short while after the connection is requested.
     */
    @SuppressLint("MissingPermission")
    fun connect(device: Device, connectDeviceCallback: IConnectDeviceCallback) {
        bleGattCallback = BluetoothGattCallbackImpl(deviceConfig, connectDeviceCallback)
        // 1: connecting
        this.bleGattCallback!!.changeConnectionState(1)
        // Any previous client, including one left open by disconnect, is closed before a new one
        // is opened.
        this.currentDeviceGatt?.close()
        this.currentDeviceGatt = null
        // autoConnect false asks for a direct connection attempt. If this returns null and the
        // exception is thrown, state 1 has already been reported and the new callback stays in
        // place.
        val deviceGatt = device.bleDevice!!.connectGatt(this.context, false, this.bleGattCallback)
        if (deviceGatt != null) {
            this.currentDeviceGatt = deviceGatt
            this.refreshDeviceCache(this.currentDeviceGatt)
            Thread.sleep(500) // not an elegant WA
        } else {
            throw SessionException(SessionExceptionEnum.FAIL_TO_CONNECT_DEVICE.name)
        }
        this.currentDevice = device
    }

    /**
     * disconnect Internal Gatt
     */
    @SuppressLint("MissingPermission")
    fun disconnect() {
        if (this.bleGattCallback != null) {
            // 3: disconnecting
            this.bleGattCallback!!.changeConnectionState(3)
        }
        if (this.currentDeviceGatt != null) {
            this.currentDeviceGatt!!.disconnect()
        }
        // The GATT client is kept so that release() can close it.
        this.currentDevice = null
    }

    @SuppressLint("MissingPermission")
    fun release() {
        if (this.currentDeviceGatt != null) {
            this.currentDeviceGatt!!.close()
        }
        this.currentDevice = null
        this.currentDeviceGatt = null
    }

    // Clears the cached GATT services through the hidden refresh() method.
    @SuppressLint("MissingPermission")
    private fun refreshDeviceCache(gatt: BluetoothGatt?) {
        // Runs only below Android 9 (API 28). A missing or failing refresh() is printed and
        // ignored, so connect continues.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && gatt != null) {
            try {
                val localMethod: Method = gatt.javaClass.getMethod("refresh")
                localMethod.invoke(gatt)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Without a prior connect nothing is registered, and sendData returns false because no client
     * exists.
     */
    internal fun sendCommand(command: ICommand, commandReplyCallback: ICommandReplyCallback): Boolean {
        if (this.bleGattCallback != null) {
            this.bleGattCallback!!.setCommandReplyCallback(commandReplyCallback)
        }
        return this.sendData(command.rawData)
    }

    @SuppressLint("MissingPermission")
    internal fun sendData(data: ByteArray): Boolean {
        if (this.currentDeviceGatt != null) {
            val writeCharacteristic = this.bleGattCallback!!.writeCharacteristic
            if (writeCharacteristic != null) {
                writeCharacteristic.value = data
                return this.currentDeviceGatt!!.writeCharacteristic(writeCharacteristic)
            }
        }
        return false
    }

    companion object {
        /**
         * The when covers every model, mapping each one to its vendor's defaultConfig.
         */
        fun create(context: Context, deviceModel: DeviceModel): DeviceSession {
            return when (deviceModel) {
                DeviceModel.AC01 -> DeviceSession(context, AcareDeviceFactory.defaultConfig)

                DeviceModel.XMW23 -> DeviceSession(context, SeedmornDeviceFactory.defaultConfig)

                DeviceModel.JM1300 -> DeviceSession(context, BerryDeviceFactory.defaultConfig)
            }
        }
    }
}
