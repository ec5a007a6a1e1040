package com.renvezo.dietitian.utils

import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.IDeviceFilter
import com.jalberel.bluetooth.session.vendor.berry.BerryFilter

/** The app's scan filter for the JM1300 sensor: the name test of the sensor's own filter. */
class JTFilter : IDeviceFilter {
    private val filter = BerryFilter()

    override fun match(device: Device): Boolean = filter.match(device)
}
