/*
 * Per-model settings: scanning matches serviceUUIDs and applies filter, while GATT setup reads the
 * UUID lists, index 0 for normal setup and index 1 for the XMW23 firmware read.
 */
package com.jalberel.bluetooth.session

import android.os.ParcelUuid
import java.util.UUID

class DeviceConfig(
    val model: DeviceModel,
    val serviceUUIDs: ArrayList<ParcelUuid>,
    val majorServiceUUID: ArrayList<UUID>,
    val readCharacteristicUUID: ArrayList<UUID>,
    val writeCharacteristicUUID: UUID,
    val notificationDescriptorUUIDs: ArrayList<UUID>,
    var filter: IDeviceFilter,
    var byteSizePerPoint: Int
)
