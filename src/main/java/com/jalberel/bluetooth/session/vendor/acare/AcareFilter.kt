/*
 * Matches devices whose name starts with the prefix, "AC" by default; a null name throws.
 */
package com.jalberel.bluetooth.session.vendor.acare

import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.IDeviceFilter

class AcareFilter(private val namePrefix: String = "AC") : IDeviceFilter {
    override fun match(device: Device): Boolean {
        return device.name!!.startsWith(namePrefix)
    }
}
