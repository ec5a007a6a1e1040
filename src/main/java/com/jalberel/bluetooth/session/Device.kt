package com.jalberel.bluetooth.session

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable so discovered devices can be passed in Intents and Bundles. The write order and the
 * read order must match exactly.
 */
class Device() : Parcelable {

    var name: String? = null
    var mac: String? = null
    var deviceModel: String? = null
    // Received Signal Strength Indication, Default = 2147483647
    var rssi: Int = Int.MAX_VALUE

    /**
     * Reads fields in the same order writeToParcel writes them: bleDevice, name, mac, rssi,
     * deviceModel.
     */
    constructor(parcel: Parcel) : this() {
        bleDevice = parcel.readParcelable(BluetoothDevice::class.java.classLoader)
        name = parcel.readString()
        mac = parcel.readString()
        rssi = parcel.readInt()
        deviceModel = parcel.readString()
    }

    /**
     * Internal, so callers outside the module never see the underlying BluetoothDevice.
     * Transient: the screens pass a Device to each other as Gson JSON, which cannot hold it.
     */
    @Transient
    internal var bleDevice: BluetoothDevice? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bleDevice, flags)
        parcel.writeString(name)
        parcel.writeString(mac)
        parcel.writeInt(rssi)
        parcel.writeString(deviceModel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Device> {
        override fun createFromParcel(parcel: Parcel): Device {
            return Device(parcel)
        }

        override fun newArray(size: Int): Array<Device?> {
            return arrayOfNulls(size)
        }
    }
}
