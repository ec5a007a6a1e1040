/*
 * Lists the parser and device error kinds with their one-byte codes. Replies store the enum name
 * as their error string, and findByCode maps a device error byte back to an entry.
 */
package com.jalberel.bluetooth.command.vendor.berry

internal enum class BerryParserError(val code: Byte) {
    NO_ERROR(code = 0x00),
    COMM_ERROR(code = 0x01),
    CHECKSUM_ERROR(code = 0x03),
    STX_ERROR(code = 0x04),
    LENGTH_ERROR(code = 0x05),
    EOI_ERROR(code = 0x06),
    SET_ERROR(code = 0x07),
    GET_ERROR(code = 0x08),
    INVALID_COMMAND_ERROR(code = 0x10),
    SET_WRONG_MODE_ERROR(code = 0x11),
    PULSE_TEST_EXCEPTION(code = 0x80.toByte()),
    OTHER_ERROR(code = 0xA0.toByte());

    companion object {
        /**
         * Searches the entries in order and returns null when no entry has the given code.
         */
        fun findByCode(code: Byte): BerryParserError? = BerryParserError.values().find { it.code == code }
    }
}
