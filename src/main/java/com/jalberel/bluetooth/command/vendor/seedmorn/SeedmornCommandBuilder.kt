/*
 * Builds outgoing command frames for Seedmorn devices. Only start pulse test, stop pulse test and
 * show heart rate produce frames. The other builders throw CommandNotSupportedException, matching
 * the commands for which isCommandSupported returns false, so callers can check first. The stop
 * and heart-rate frames go through buildRawData, which adds the heading, identity, length, ending
 * separator and checksum. The start frame is a literal byte array. Each result is a
 * SeedmornCommand carrying the CommandName name and the frame.
 */
package com.jalberel.bluetooth.command.vendor.seedmorn

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.CommandNotSupportedException
import com.jalberel.bluetooth.command.DeviceWorkingMode
import com.jalberel.bluetooth.command.ICommand
import com.jalberel.bluetooth.command.ICommandBuilder

internal class SeedmornCommandBuilder : ICommandBuilder {

    companion object {
        private const val HEADING: Byte = 0x51
        private const val ENDING_SEPARATOR: Byte = 0xA3.toByte()
    }

    /**
     * The when is exhaustive over CommandName, so a new CommandName entry must be classified here
     * before this compiles.
     */
    override fun isCommandSupported(commandName: CommandName): Boolean {
        return when (commandName) {
            CommandName.START_PULSE_TEST,
            CommandName.STOP_PULSE_TEST,
            CommandName.SHOW_HEART_RATE -> true

            CommandName.UNKNOWN_COMMAND,
            CommandName.ERROR_REPLY,
            CommandName.PING,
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
            CommandName.PULSE_TEST_ERROR_REPLY -> false
        }
    }

    override fun buildPingCommand(): ICommand {
        throw CommandNotSupportedException("Ping")
    }

    override fun buildStartPulseTestCommand(pointSize: Int): ICommand {
        val rawData = byteArrayOf(
            0x51,
            0x3A,
            0x04,
            0x00,
            0x00,
            0x00,
            0xA5.toByte(),
            0x34
        )

        // This frame is written out in full rather than built by buildRawData.
        return SeedmornCommand().apply {
            seedmornCommandName = CommandName.START_PULSE_TEST.name
            seedmornRawData = rawData
        }
    }

    /**
     * Payload 0x00 under identity 0x47 gives the frame 51 47 01 00 A3 3C.
     */
    override fun buildStopPulseTestCommand(): ICommand {
        val rawData = byteArrayOf(
            0x00
        )

        return SeedmornCommand().apply {
            seedmornCommandName = CommandName.STOP_PULSE_TEST.name
            seedmornRawData = buildRawData(
                0x47,
                rawData
            )
        }
    }

    /**
     * Uses the same identity and command name as the normal stop, but with payload 0x01. It is not
     * part of ICommandBuilder, so callers need the concrete builder type.
     */
    fun buildStopErrorPulseTestCommand(): ICommand {
        val rawData = byteArrayOf(
            0x01,
        )

        return SeedmornCommand().apply {
            seedmornCommandName = CommandName.STOP_PULSE_TEST.name
            seedmornRawData = buildRawData(
                0x47,
                rawData
            )
        }
    }
    /**
     * Only the low 8 bits of heart are sent. For example, 72 gives 0x48 and the frame 51 69 01 48
     * A3 A6, while 300 would send 0x2C.
     */
    override fun buildShowHeartRateCommand(heart: Int): ICommand {
        val rawData = byteArrayOf(
            heart.toByte()
        )

        return SeedmornCommand().apply {
            seedmornCommandName = CommandName.SHOW_HEART_RATE.name
            seedmornRawData = buildRawData(
                0x69,
                rawData
            )
        }
    }

    override fun buildGetPinCommand(): ICommand {
        throw CommandNotSupportedException("GetPin")
    }

    override fun buildSetPinCommand(pin: ByteArray): ICommand {
        throw CommandNotSupportedException("SetPin")
    }

    override fun buildGetSnCommand(): ICommand {
        throw CommandNotSupportedException("GetSn")
    }

    override fun buildSetSnCommand(sn: ByteArray): ICommand {
        throw CommandNotSupportedException("SetSn")
    }

    override fun buildGetDeviceModeCommand(): ICommand {
        throw CommandNotSupportedException("GetDeviceMode")
    }

    override fun buildSetDeviceModeCommand(
        deviceWorkingMode: DeviceWorkingMode,
        hash: ByteArray,
        seed: ByteArray
    ): ICommand {
        throw CommandNotSupportedException("SetDeviceMode")
    }

    override fun buildGetDeviceFirmwareVersionCommand(): ICommand {
        throw CommandNotSupportedException("GetDeviceFirmwareVersion")
    }

    override fun buildGetDeviceModelCommand(): ICommand {
        throw CommandNotSupportedException("GetDeviceModel")
    }

    override fun buildGetDeviceRandomNumberCommand(): ICommand {
        throw CommandNotSupportedException("GetDeviceRandomNumber")
    }

    override fun buildResetDeviceCommand(): ICommand {
        throw CommandNotSupportedException("ResetDevice")
    }

    override fun buildGetSpoCommand(): ICommand {
        throw CommandNotSupportedException("GetSpo")
    }

    /**
     * The frame is heading, identity, payload length, payload, ending separator and checksum,
     * which is five bytes more than the payload. The length is stored as one byte.
     */
    private fun buildRawData(identity: Byte, payload: ByteArray): ByteArray {
        val rawData = ByteArray(payload.size + 5).apply {
            this[0] = HEADING
            this[1] = identity
            this[2] = payload.size.toByte()
            payload.forEachIndexed { index, byte -> set(index + 3, byte) } // offset on data
            this[payload.size + 3] = ENDING_SEPARATOR
        }

        // The sum adds signed bytes, so the separator counts as -93. toByte keeps only the low 8
        // bits, which makes the result the sum modulo 256 even when the Int remainder is negative.
        // For the stop frame, 81 + 71 + 1 + 0 - 93 = 60.
        var sum = HEADING + identity + payload.size
        payload.forEach { sum += it }
        val checkSum = (((sum + ENDING_SEPARATOR) % 256).toByte())
        rawData[payload.size + 4] = checkSum
        return rawData
    }
}
