/*
 * Classes each Berry device reply as unknown, sequence, value or error.
 */
package com.jalberel.bluetooth.command.vendor.berry

internal enum class BerryCommandReplyType {
    UNKNOWN_REPLY, SEQUENCE_REPLY, VALUE_REPLY, ERROR_REPLY
}
