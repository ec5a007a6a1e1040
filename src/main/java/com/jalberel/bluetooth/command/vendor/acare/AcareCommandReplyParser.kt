/*
 * Checks a raw reply frame and splits it into a command name, payload, packet id and error text.
 * Size, start bytes, end byte and command byte are checked in that order, and a failure at any of
 * these returns at once with an empty name. Length and checksum mismatches only record an error
 * and parsing goes on, so a later step can replace that error. parsePulseTestData and
 * parsePulseTestReportData then read fields from a reply that parseReplyData produced.
 */
package com.jalberel.bluetooth.command.vendor.acare

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.command.ICommandReplyParser
import com.jalberel.bluetooth.command.PulseTestData
import com.jalberel.bluetooth.command.PulseTestReportData
import com.jalberel.bluetooth.toPositiveInt

internal class AcareCommandReplyParser : ICommandReplyParser {
    override fun parseReplyData(replyData: ByteArray): ICommandReply {
        val commandReply = AcareCommandReply()

        // Frames shorter than 7 or longer than 20 bytes are rejected before any byte is indexed,
        // so a 6-byte frame gives LENGTH_ERROR with no name set.
        if (replyData.size !in 7..20) {
            commandReply.acareError = AcareParserError.LENGTH_ERROR.name
            return commandReply
        }

        val stx = replyData.copyOf(2)
        val comm = replyData[2]
        val length = replyData[3]
        val eoi = replyData[replyData.size - 1]

        if (!stx.contentEquals(DEFAULT_STX)) {
            commandReply.acareError = AcareParserError.STX_ERROR.name
            return commandReply
        }

        if (eoi != DEFAULT_EOI) {
            commandReply.acareError = AcareParserError.EOI_ERROR.name
            return commandReply
        }

        val commandName = parseCommandName(comm)
        if (commandName == CommandName.UNKNOWN_COMMAND) {
            commandReply.acareError = AcareParserError.COMM_ERROR.name
            return commandReply
        }
        commandReply.acareCommandName = commandName.name

        // The length byte must equal the whole frame size, which is how the builder writes it, so
        // for an 8-byte frame it must be 8. A checksum failure below replaces this error.
        if (length.toInt() != replyData.size) {
            commandReply.acareError = AcareParserError.LENGTH_ERROR.name
        }

        if (!checkSum(replyData)) {
            commandReply.acareError = AcareParserError.CHECKSUM_ERROR.name
        }


        // The payload sits between the length byte and the checksum, so an 8-byte frame gives
        // indices 4 and 5. Only the error branch reads this value.
        val data = replyData.copyOfRange(4, replyData.size - 2)

        val commandReplyType = parseCommandReplyType(commandName)

        when (commandReplyType) {
            AcareCommandReplyType.UNKNOWN_REPLY -> commandReply.acareError =
                AcareParserError.OTHER_ERROR.name

            // The last payload byte is the packet id and the rest is data. In a 10-byte frame the
            // data is indices 4 to 6 and the packet id is index 7.
            AcareCommandReplyType.SEQUENCE_REPLY -> {
                commandReply.acareData = replyData.copyOfRange(4, replyData.size - 3)
                commandReply.acarePacketId =
                    replyData.copyOfRange(replyData.size - 3, replyData.size - 2)[0]
            }

            AcareCommandReplyType.VALUE_REPLY -> {
                commandReply.acareData = replyData.copyOfRange(4, replyData.size - 2)
            }

            // The error code is the second payload byte. If findByCode returns null, error becomes
            // null and any length or checksum error is lost; a payload without that byte reports
            // LENGTH_ERROR.
            AcareCommandReplyType.ERROR_REPLY -> {
                val errorCode = data.getOrNull(1)
                commandReply.acareError = if (errorCode != null) AcareParserError.findByCode(errorCode)?.name else AcareParserError.LENGTH_ERROR.name
            }
        }

        return commandReply
    }

    /**
     * Wraps the reply's data and packet id without checking which command the reply belongs to.
     */
    override fun parsePulseTestData(commandReply: ICommandReply): PulseTestData {
        val replyData = commandReply.data
        val packId = commandReply.packetId

        return PulseTestData(replyData, packId)
    }

    override fun parsePulseTestReportData(commandReply: ICommandReply): PulseTestReportData {
        val replyData = commandReply.data

        // Byte 0 is the percent and byte 2 the heart rate; byte 1 is skipped. A payload shorter
        // than three bytes yields 0 and 0.
        if (replyData.size > 2) {
            val percent = replyData[0].toPositiveInt()
            val heartRate = replyData[2].toPositiveInt()
            return PulseTestReportData(percent, heartRate)
        }

        return PulseTestReportData(0, 0)
    }

    /**
     * The sum covers the command byte through the last payload byte, indices 2 to size minus 3,
     * and is compared with the byte just before the end byte.
     */
    private fun checkSum(rawData: ByteArray): Boolean {
        val checkSumExcludeStxAndCS = rawData.copyOfRange(2, rawData.size - 2)
        val checkSum = AcareUtils().calculateCheckSum(checkSumExcludeStxAndCS)

        return rawData[rawData.size - 2] == checkSum
    }

    /**
     * START_PULSE_TEST is the only sequence reply and ERROR_REPLY the only error reply; every
     * other known name is a value reply.
     */
    private fun parseCommandReplyType(commandName: CommandName): AcareCommandReplyType {
        return when (commandName) {
            CommandName.UNKNOWN_COMMAND -> AcareCommandReplyType.UNKNOWN_REPLY

            CommandName.PING -> AcareCommandReplyType.VALUE_REPLY
            CommandName.START_PULSE_TEST -> AcareCommandReplyType.SEQUENCE_REPLY
            CommandName.STOP_PULSE_TEST -> AcareCommandReplyType.VALUE_REPLY
            CommandName.SHOW_HEART_RATE -> AcareCommandReplyType.VALUE_REPLY
            CommandName.GET_PIN -> AcareCommandReplyType.VALUE_REPLY
            CommandName.SET_PIN -> AcareCommandReplyType.VALUE_REPLY
            CommandName.GET_SN -> AcareCommandReplyType.VALUE_REPLY
            CommandName.SET_SN -> AcareCommandReplyType.VALUE_REPLY
            CommandName.GET_DEVICE_MODE -> AcareCommandReplyType.VALUE_REPLY
            CommandName.SET_DEVICE_MODE -> AcareCommandReplyType.VALUE_REPLY
            CommandName.GET_FIRMWARE_VERSION -> AcareCommandReplyType.VALUE_REPLY
            CommandName.GET_DEVICE_MODEL -> AcareCommandReplyType.VALUE_REPLY
            CommandName.GET_DEVICE_RANDOM_NUMBER -> AcareCommandReplyType.VALUE_REPLY
            CommandName.RESET_DEVICE -> AcareCommandReplyType.VALUE_REPLY
            CommandName.GET_SPO -> AcareCommandReplyType.VALUE_REPLY
            CommandName.ERROR_REPLY -> AcareCommandReplyType.ERROR_REPLY

            CommandName.PULSE_TEST_REPORT_DATA_REPLY -> AcareCommandReplyType.VALUE_REPLY
            CommandName.PULSE_TEST_ERROR_REPLY -> AcareCommandReplyType.VALUE_REPLY
        }
    }

    /**
     * The byte goes through toPositiveInt so it can be matched against int literals such as 0xEE.
     * Any unlisted value gives UNKNOWN_COMMAND, which parseReplyData turns into COMM_ERROR.
     */
    private fun parseCommandName(comm: Byte): CommandName {
        return when (comm.toPositiveInt()) {
            0xEE -> CommandName.ERROR_REPLY
            0x01 -> CommandName.PING
            0x03 -> CommandName.START_PULSE_TEST
            0x4 -> CommandName.STOP_PULSE_TEST
            0x08 -> CommandName.SHOW_HEART_RATE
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
            0x47 -> CommandName.PULSE_TEST_REPORT_DATA_REPLY
            0x43 -> CommandName.PULSE_TEST_ERROR_REPLY

            else -> CommandName.UNKNOWN_COMMAND
        }
    }

    /**
     * These must hold the same values as the builder's start and end bytes.
     */
    companion object {
        private val DEFAULT_STX = byteArrayOf(78, 81)
        private const val DEFAULT_EOI: Byte = 0x5A
    }
}
