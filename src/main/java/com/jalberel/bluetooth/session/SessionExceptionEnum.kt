package com.jalberel.bluetooth.session

/** The name is the message of the SessionException thrown. */
enum class SessionExceptionEnum {
    FAIL_TO_CONNECT_DEVICE
}
