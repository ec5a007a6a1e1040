/*
 * Names the one-byte error codes a parser can report; findByCode scans the entries in declaration
 * order and returns the matching one, or null for an unused byte.
 */
package com.jalberel.bluetooth.command.vendor.acare

enum class AcareParserError(val code: Byte) {
    NO_ERROR(0x00.toByte()),
    COMM_ERROR(0x01.toByte()),
    CHECKSUM_ERROR(0x03.toByte()),
    STX_ERROR(0x04.toByte()),
    LENGTH_ERROR(0x05.toByte()),
    EOI_ERROR(0x06.toByte()),
    SET_ERROR(0x07.toByte()),
    GET_ERROR(0x08.toByte()),
    INVALID_COMMAND_ERROR(0x10.toByte()),
    SET_WRONG_MODE_ERROR(0x11.toByte()),
    /**
     * 0x80 and 0xA0 are stored as the signed bytes -128 and -96.
     */
    PULSE_TEST_EXCEPTION(0x80.toByte()),
    OTHER_ERROR(0xA0.toByte());

    companion object {
        fun findByCode(code: Byte): AcareParserError? {
            return values().firstOrNull { it.code == code }
        }
    }
}
