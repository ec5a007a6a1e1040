/*
 * Accepts a device only when its name is non-null and starts with the prefix, "JM" by default.
 */
package com.jalberel.bluetooth.session.vendor.seedmorn

import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.IDeviceFilter

class SeedmornFilter(private val namePrefix: String = "JM") : IDeviceFilter {

    override fun match(device: Device): Boolean {
        return device.name?.startsWith(namePrefix) == true
    }
}
