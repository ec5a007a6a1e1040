/*
 * Builds outgoing request frames: each build method turns its arguments into payload bytes and
 * passes them to buildCommand, which fills an AcareCommand with the start bytes, a command byte
 * from comm, the payload, the end byte and a length of payload size plus six. isCommandSupported
 * reports which names have a working builder, and the GET_SPO builder always throws. The command
 * bytes must match the ones AcareCommandReplyParser decodes.
 */
package com.jalberel.bluetooth.command.vendor.acare

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.CommandNotSupportedException
import com.jalberel.bluetooth.command.DeviceWorkingMode
import com.jalberel.bluetooth.command.ICommand
import com.jalberel.bluetooth.command.ICommandBuilder

internal class AcareCommandBuilder : ICommandBuilder {
    /**
     * The when has no else branch, so adding a CommandName entry stops compilation until it is
     * listed here and in comm.
     */
    override fun isCommandSupported(commandName: CommandName): Boolean {
        return when (commandName) {
            CommandName.UNKNOWN_COMMAND -> false
            CommandName.PING -> true
            CommandName.START_PULSE_TEST -> true
            CommandName.STOP_PULSE_TEST -> true
            CommandName.SHOW_HEART_RATE -> true
            CommandName.GET_PIN -> true
            CommandName.SET_PIN -> true
            CommandName.GET_SN -> true
            CommandName.SET_SN -> true
            CommandName.GET_DEVICE_MODE -> true
            CommandName.SET_DEVICE_MODE -> true
            CommandName.GET_FIRMWARE_VERSION -> true
            CommandName.GET_DEVICE_MODEL -> true
            CommandName.GET_DEVICE_RANDOM_NUMBER -> true
            CommandName.RESET_DEVICE -> true
            CommandName.GET_SPO -> false
            CommandName.ERROR_REPLY -> false
            CommandName.PULSE_TEST_REPORT_DATA_REPLY -> true
            CommandName.PULSE_TEST_ERROR_REPLY -> false
        }
    }

    override fun buildPingCommand(): ICommand {

        return buildSimpleCommand(CommandName.PING)
    }

    /**
     * Accepts 0 to 65535, the range of two bytes, and anything else throws. For 300 the payload is
     * 0x2C then 0x01, and the length byte is 8.
     */
    override fun buildStartPulseTestCommand(pointSize: Int): ICommand {
        if (pointSize !in 0..MAX_POINT_SIZE) throw IllegalArgumentException("pointSize must be between 0 and 65535.")

        // point size as two little-endian bytes
        val data = byteArrayOf((pointSize and 0xff).toByte(), (pointSize shr 8 and 0xff).toByte())

        return buildCommand(CommandName.START_PULSE_TEST, data)
    }

    override fun buildStopPulseTestCommand(): ICommand {
        return buildSimpleCommand(CommandName.STOP_PULSE_TEST)
    }

    override fun buildShowHeartRateCommand(heart: Int): ICommand {
        // Sent as one unsigned byte: 200 becomes the signed byte -56, which has the same bits,
        // 0xC8.
        if (heart !in 0..255) throw IllegalArgumentException("heart must be between 0 and 255.")

        val data = byteArrayOf(heart.toByte())

        return buildCommand(CommandName.SHOW_HEART_RATE, data)
    }

    override fun buildGetPinCommand(): ICommand {
        return buildSimpleCommand(CommandName.GET_PIN)
    }

    /**
     * Only the size is checked; the six bytes are the whole payload, so the length byte is 12.
     */
    override fun buildSetPinCommand(pin: ByteArray): ICommand {
        if (pin.size != 6) throw IllegalArgumentException("pin length must be 6.")

        return buildCommand(CommandName.SET_PIN, pin)
    }

    override fun buildGetSnCommand(): ICommand {
        return buildSimpleCommand(CommandName.GET_SN)
    }

    override fun buildSetSnCommand(sn: ByteArray): ICommand {
        if (sn.size != 10) throw IllegalArgumentException("sn length must be 10.")

        return buildCommand(CommandName.SET_SN, sn)
    }

    override fun buildGetDeviceModeCommand(): ICommand {
        return buildSimpleCommand(CommandName.GET_DEVICE_MODE)
    }

    /**
     * Hash and seed sizes are not checked. The payload is the hash, then the seed, then one mode
     * byte, so a 4-byte hash and a 4-byte seed give 9 payload bytes and a length byte of 15.
     */
    override fun buildSetDeviceModeCommand(
        deviceWorkingMode: DeviceWorkingMode,
        hash: ByteArray,
        seed: ByteArray
    ): ICommand {
        val modeValue = when (deviceWorkingMode) {
            DeviceWorkingMode.FACTORY_MODE -> 0
            DeviceWorkingMode.MAINTENANCE_MODE -> 1
            DeviceWorkingMode.USER_MODE -> 2
        }

        val data = byteArrayOf() + hash + seed + modeValue.toByte()

        return buildCommand(CommandName.SET_DEVICE_MODE, data)
    }

    override fun buildGetDeviceFirmwareVersionCommand(): ICommand {
        return buildSimpleCommand(CommandName.GET_FIRMWARE_VERSION)
    }

    override fun buildGetDeviceModelCommand(): ICommand {
        return buildSimpleCommand(CommandName.GET_DEVICE_MODEL)
    }

    override fun buildGetDeviceRandomNumberCommand(): ICommand {
        return buildSimpleCommand(CommandName.GET_DEVICE_RANDOM_NUMBER)
    }

    override fun buildResetDeviceCommand(): ICommand {
        // The payload is the five ASCII bytes of "Reset", so the length byte is 11.
        val data = byteArrayOf('R'.code.toByte(), 'e'.code.toByte(), 's'.code.toByte(), 'e'.code.toByte(), 't'.code.toByte())

        return buildCommand(CommandName.RESET_DEVICE, data)
    }

    override fun buildGetSpoCommand(): ICommand {
        throw CommandNotSupportedException("GetSpo")
    }

    /**
     * The length counts the payload plus six, so a ping gets 6. toByte keeps only the low eight
     * bits, so a payload over 249 bytes would wrap the length.
     */
    private fun buildCommand(commandName: CommandName, data: ByteArray): AcareCommand {
        val command = AcareCommand()
        command.acareCommandName = commandName.name
        // Copied so that each command holds its own start-byte array, and a change to one cannot
        // alter the shared constant.
        command.stx = DEFAULT_STX.copyOf()
        command.comm = comm(commandName)
        command.data = data
        command.eoi = DEFAULT_EOI
        command.length = (6 + data.size).toByte()

        return command
    }

    private fun buildSimpleCommand(commandName: CommandName): AcareCommand {
        return buildCommand(commandName, EMPTY_DATA)
    }

    /**
     * Each byte must match what parseCommandName in the reply parser maps back to the same name.
     * UNKNOWN_COMMAND and GET_SPO both get -1, which that parser treats as unknown.
     */
    private fun comm(commandName: CommandName): Byte {
        return when (commandName) {
            CommandName.UNKNOWN_COMMAND -> UNKNOWN_COMMAND_COMM
            CommandName.PING -> 0x01
            CommandName.START_PULSE_TEST -> 0x03
            CommandName.STOP_PULSE_TEST -> 0x4
            CommandName.SHOW_HEART_RATE -> 0x08
            CommandName.GET_PIN -> 0x10
            CommandName.SET_PIN -> 0x11
            CommandName.GET_SN -> 0x12
            CommandName.SET_SN -> 0x13
            CommandName.GET_DEVICE_MODE -> 0x14
            CommandName.SET_DEVICE_MODE -> 0x15
            CommandName.GET_FIRMWARE_VERSION -> 0x16
            CommandName.GET_DEVICE_MODEL -> 0x17
            CommandName.GET_DEVICE_RANDOM_NUMBER -> 0x19
            CommandName.RESET_DEVICE -> 0x1A
            CommandName.GET_SPO -> UNKNOWN_COMMAND_COMM
            // 0xEE is outside Byte's range as a literal, so it is converted and stored as -18.
            CommandName.ERROR_REPLY -> 0xEE.toByte()
            CommandName.PULSE_TEST_REPORT_DATA_REPLY -> 0x47
            CommandName.PULSE_TEST_ERROR_REPLY -> 0x43
        }
    }

    companion object {
        private val DEFAULT_STX = byteArrayOf(78, 81) // "NQ"

        /**
         * This is public, but the reply parser keeps its own copies of this value and of the start
         * bytes, so both must change together.
         */
        const val DEFAULT_EOI: Byte = 0x5A // "Z"

        private val EMPTY_DATA = byteArrayOf()

        private const val UNKNOWN_COMMAND_COMM: Byte = -1

        private const val MAX_POINT_SIZE = 65535
    }
}
