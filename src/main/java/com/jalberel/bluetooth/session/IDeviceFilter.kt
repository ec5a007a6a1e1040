/*
 * Decides whether a Device matches; DeviceScanner.create stores a non-null one in each factory
 * config.
 */
package com.jalberel.bluetooth.session

interface IDeviceFilter {
    fun match(device: Device): Boolean
}
