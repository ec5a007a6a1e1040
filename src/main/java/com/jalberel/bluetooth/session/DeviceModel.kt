/*
 * The models a DeviceConfig names; XMW23 makes GATT setup read firmware first.
 */
package com.jalberel.bluetooth.session

enum class DeviceModel {
    XMW23, AC01, JM1300
}
