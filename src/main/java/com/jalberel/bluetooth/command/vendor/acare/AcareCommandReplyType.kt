/*
 * Classes each Acare device reply as unknown, sequence, value or error.
 */
package com.jalberel.bluetooth.command.vendor.acare

internal enum class AcareCommandReplyType {
    UNKNOWN_REPLY, SEQUENCE_REPLY, VALUE_REPLY, ERROR_REPLY
}
