package com.jalberel.bluetooth.command

/** The builders set each mode's wire value. */
enum class DeviceWorkingMode {
    FACTORY_MODE, MAINTENANCE_MODE, USER_MODE
}
