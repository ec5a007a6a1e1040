/*
 * Turns a raw reply frame from a Berry device into a BerryCommandReply and reads pulse-test values
 * out of parsed replies. parseReplyData first checks the frame size, then the two start bytes, the
 * end byte and the command byte. Each of those failures returns at once with only an error set.
 * Length and checksum mismatches are recorded, but parsing goes on. parseCommandName maps the
 * command byte to a CommandName, and parseCommandReplyType chooses how the payload is cut. Errors
 * are stored as BerryParserError names, and a later check overwrites an earlier one.
 */
package com.jalberel.bluetooth.command.vendor.berry

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.command.ICommandReplyParser
import com.jalberel.bluetooth.command.PulseTestData
import com.jalberel.bluetooth.command.PulseTestReportData
import com.jalberel.bluetooth.toPositiveInt

internal class BerryCommandReplyParser : ICommandReplyParser {

    companion object {
        /**
         * A valid frame must begin with exactly these two bytes at indices 0 and 1.
         */
        private val DEFAULT_STX = byteArrayOf(0x4E, 0x51)
        /**
         * A valid frame must end with this byte.
         */
        private const val DEFAULT_EOI: Byte = 0x5A
    }

    override fun parseReplyData(replyData: ByteArray): ICommandReply {
        val berryCommandReply = BerryCommandReply()

        // Seven bytes is the smallest frame with one payload byte: two start bytes, command,
        // length, payload, checksum and end byte. A frame outside 7..20 bytes gets LENGTH_ERROR,
        // and no command name is set.
        if (7 <= replyData.size && 20 >= replyData.size) {
            val headerWithSTX = replyData.copyOf(2)
            val comm = replyData[2]
            val lengthByte = replyData[3]
            val eoi = replyData[replyData.size - 1]
            // These three checks run in order, and each returns before berryCommandName is
            // assigned, so a rejected reply carries only its error.
            if (!headerWithSTX.contentEquals(DEFAULT_STX)) {
                berryCommandReply.berryError = BerryParserError.STX_ERROR.name
                return berryCommandReply
            }
            if (eoi != DEFAULT_EOI) {
                berryCommandReply.berryError = BerryParserError.EOI_ERROR.name
                return berryCommandReply
            }
            val commandName = parseCommandName(comm)
            if (CommandName.UNKNOWN_COMMAND == commandName) {
                berryCommandReply.berryError = BerryParserError.COMM_ERROR.name
                return berryCommandReply
            }

            berryCommandReply.berryCommandName = commandName.name
            // The length byte must equal the whole frame size, start and end bytes included. A
            // 7-byte frame must carry 7 at index 3.
            val calculatedDataLength = lengthByte.toInt()
            val realDataLength = replyData.size

            // This check does not return, so data is still extracted. A checksum failure below
            // replaces this error, and the error-reply branch can replace either one.
            if (calculatedDataLength != realDataLength) {
                berryCommandReply.berryError = BerryParserError.LENGTH_ERROR.name
            }

            if (!checkSum(replyData)) {
                berryCommandReply.berryError = BerryParserError.CHECKSUM_ERROR.name
            }

            // The payload lies between the length byte and the checksum. For a 7-byte frame, this
            // is the single byte at index 4.
            val data = replyData.copyOfRange(4, replyData.size - 2)

            when (parseCommandReplyType(commandName)) {
                BerryCommandReplyType.SEQUENCE_REPLY -> {
                    // In sequence replies the last payload byte is a packet id. A 20-byte frame
                    // gives 13 data bytes (indices 4..16) and the id at index 17. A 7-byte frame
                    // gives empty data and the id at index 4.
                    berryCommandReply.berryData = replyData.copyOfRange(4, replyData.size - 3)
                    berryCommandReply.berryPacketId =
                        replyData.copyOfRange(
                            replyData.size - 3,
                            replyData.size - 2
                        )[0]
                }
                BerryCommandReplyType.VALUE_REPLY -> {
                    berryCommandReply.berryData = replyData.copyOfRange(4, replyData.size - 2)
                }
                BerryCommandReplyType.ERROR_REPLY -> {
                    // The device's error code is the second payload byte. A code with no match in
                    // BerryParserError sets the error to null; a payload without that byte reports
                    // LENGTH_ERROR.
                    val errorCode = data.getOrNull(1)
                    val error = if (errorCode != null) BerryParserError.findByCode(errorCode) else BerryParserError.LENGTH_ERROR
                    berryCommandReply.berryError = error?.name
                }
                BerryCommandReplyType.UNKNOWN_REPLY -> {
                    berryCommandReply.berryError = BerryParserError.OTHER_ERROR.name
                }
            }
        } else {
            berryCommandReply.berryError = BerryParserError.LENGTH_ERROR.name
        }
        return berryCommandReply
    }

    /**
     * Copies data and packetId from the reply unchanged. The packet id means something only for
     * replies parsed as SEQUENCE_REPLY.
     */
    override fun parsePulseTestData(commandReply: ICommandReply): PulseTestData {
        return PulseTestData(
            data = commandReply.data,
            packetId = commandReply.packetId,
        )
    }

    override fun parsePulseTestReportData(commandReply: ICommandReply): PulseTestReportData {
        // Heart rate is payload byte 0 and oxygen level is payload byte 2. A payload shorter than
        // three bytes reports both as 0.
        return if (commandReply.data.size > 2) {
            PulseTestReportData(
                heartRate = toPositiveInt(commandReply.data[0]),
                spo = toPositiveInt(commandReply.data[2])
            )
        } else {
            PulseTestReportData(
                heartRate = 0,
                spo = 0
            )
        }
    }

    /**
     * The checksum covers the command byte, the length byte and the payload (indices 2 to size-3),
     * and it is compared with the byte just before the end byte.
     */
    private fun checkSum(rawData: ByteArray): Boolean {
        val checkSumData = rawData.copyOfRange(2, rawData.size - 2)
        val calculateCheckSum: Byte = BerryUtils().calculateCheckSum(checkSumData)
        return rawData[rawData.size - 2] == calculateCheckSum
    }

    /**
     * The when is exhaustive over CommandName, so a new CommandName entry will not compile until
     * it is given a reply type here.
     */
    private fun parseCommandReplyType(commandName: CommandName): BerryCommandReplyType {
        return when (commandName) {
            CommandName.UNKNOWN_COMMAND -> BerryCommandReplyType.UNKNOWN_REPLY

            CommandName.START_PULSE_TEST -> BerryCommandReplyType.SEQUENCE_REPLY

            CommandName.ERROR_REPLY -> BerryCommandReplyType.ERROR_REPLY

            CommandName.PING,
            CommandName.STOP_PULSE_TEST,
            CommandName.SHOW_HEART_RATE,
            CommandName.GET_PIN,
            CommandName.SET_PIN,
            CommandName.GET_SN,
            CommandName.SET_SN,
            CommandName.GET_DEVICE_MODE,
            CommandName.SET_DEVICE_MODE,
            CommandName.GET_FIRMWARE_VERSION,
            CommandName.GET_DEVICE_MODEL,
            CommandName.GET_DEVICE_RANDOM_NUMBER,
            CommandName.RESET_DEVICE,
            CommandName.GET_SPO,
            CommandName.PULSE_TEST_REPORT_DATA_REPLY,
            CommandName.PULSE_TEST_ERROR_REPLY -> BerryCommandReplyType.VALUE_REPLY
        }
    }

    /**
     * The byte goes through toPositiveInt before matching. Any code not listed becomes
     * UNKNOWN_COMMAND, which parseReplyData rejects with COMM_ERROR.
     */
    private fun parseCommandName(comm: Byte): CommandName {
        return when (toPositiveInt(comm)) {
            0x01 -> CommandName.PING
            0x08 -> CommandName.SHOW_HEART_RATE
            0x43 -> CommandName.PULSE_TEST_ERROR_REPLY
            0x47 -> CommandName.PULSE_TEST_REPORT_DATA_REPLY

            0xEE -> CommandName.ERROR_REPLY

            0x03 -> CommandName.START_PULSE_TEST
            0x04 -> CommandName.STOP_PULSE_TEST

            0x10 -> CommandName.GET_PIN
            0x11 -> CommandName.SET_PIN

            0x12 -> CommandName.GET_SN
            0x13 -> CommandName.SET_SN

            0x14 -> CommandName.GET_DEVICE_MODE
            0x15 -> CommandName.SET_DEVICE_MODE

            0x16 -> CommandName.GET_FIRMWARE_VERSION

            0x17 -> CommandName.GET_DEVICE_MODEL

            0x19 -> CommandName.GET_DEVICE_RANDOM_NUMBER

            0x1A -> CommandName.RESET_DEVICE

            0x1B -> CommandName.GET_SPO

            else -> CommandName.UNKNOWN_COMMAND
        }
    }
}
