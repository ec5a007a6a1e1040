package com.jalberel.bluetooth.command.vendor.seedmorn

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.ICommandReply
import com.jalberel.bluetooth.command.ICommandReplyParser
import com.jalberel.bluetooth.command.PulseTestData
import com.jalberel.bluetooth.command.PulseTestReportData
import com.jalberel.bluetooth.toPositiveInt

/**
 * Reads a Seedmorn notification laid out as SeedmornCommandBuilder writes its frames: 0x51
 * heading, identity, payload length, payload, 0xA3 separator, and a checksum that is the low
 * byte of the sum of every preceding byte.
 *
 * Identities: 0x3A pulse data (the start command's identity; payload is sequence number 1..160,
 * heart rate, then the samples, whose first byte 31 marks a posture exception), 0x47 stop,
 * 0x69 heart-rate display, 0x43 device error during a pulse test (payload: error code).
 * A malformed frame gets an error and no command name.
 */
internal class SeedmornCommandReplyParser : ICommandReplyParser {

    override fun parseReplyData(replyData: ByteArray): ICommandReply {
        val reply = SeedmornCommandReply()
        if (replyData.size < 5 || replyData[0] != HEADING) {
            reply.seedmornError = SeedmornParserError.HEADING_ERROR.name
            return reply
        }
        val length = toPositiveInt(replyData[2])
        if (replyData.size != length + 5) {
            reply.seedmornError = SeedmornParserError.LENGTH_ERROR.name
            return reply
        }
        if (replyData[length + 3] != ENDING_SEPARATOR) {
            reply.seedmornError = SeedmornParserError.SEPARATOR_ERROR.name
            return reply
        }
        var sum = 0
        for (i in 0 until replyData.size - 1) sum += replyData[i]
        if ((sum and 0xFF).toByte() != replyData[replyData.size - 1]) {
            reply.seedmornError = SeedmornParserError.CHECKSUM_ERROR.name
            return reply
        }
        val payload = replyData.copyOfRange(3, 3 + length)
        when (toPositiveInt(replyData[1])) {
            0x3A -> {
                if (payload.size < 3) {
                    reply.seedmornError = SeedmornParserError.LENGTH_ERROR.name
                    return reply
                }
                reply.seedmornCommandName = CommandName.START_PULSE_TEST.name
                reply.seedmornPacketId = payload[0]
                reply.seedmornData = payload.copyOfRange(1, payload.size)
            }
            0x47 -> reply.seedmornCommandName = CommandName.STOP_PULSE_TEST.name
            0x69 -> reply.seedmornCommandName = CommandName.SHOW_HEART_RATE.name
            0x43 -> {
                reply.seedmornCommandName = CommandName.PULSE_TEST_ERROR_REPLY.name
                reply.seedmornData = payload
            }
            else -> reply.seedmornError = SeedmornParserError.IDENTITY_ERROR.name
        }
        return reply
    }

    /** The samples of a pulse-data reply (after its heart-rate byte). */
    override fun parsePulseTestData(commandReply: ICommandReply): PulseTestData {
        val data = commandReply.data
        return PulseTestData(if (data.isEmpty()) data else data.copyOfRange(1, data.size), commandReply.packetId)
    }

    /** The heart rate a pulse-data reply carries; this sensor reports no SpO2. */
    override fun parsePulseTestReportData(commandReply: ICommandReply): PulseTestReportData {
        val data = commandReply.data
        return PulseTestReportData(if (data.isEmpty()) 0 else toPositiveInt(data[0]), 0)
    }

    private enum class SeedmornParserError { HEADING_ERROR, LENGTH_ERROR, SEPARATOR_ERROR, CHECKSUM_ERROR, IDENTITY_ERROR }

    companion object {
        private const val HEADING: Byte = 0x51
        private const val ENDING_SEPARATOR: Byte = 0xA3.toByte()
    }
}
