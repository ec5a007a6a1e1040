/*
 * Accepts a device only when its name is non-null and starts with the prefix, "JM" unless another
 * is given, so a null name never matches.
 */
package com.jalberel.bluetooth.session.vendor.berry

import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.IDeviceFilter

class BerryFilter(private val namePrefix: String = "JM") : IDeviceFilter {
    override fun match(device: Device): Boolean {
        return device.name?.startsWith(namePrefix) == true
    }
}
