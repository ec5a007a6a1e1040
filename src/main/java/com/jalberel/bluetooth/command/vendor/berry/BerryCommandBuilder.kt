/*
 * Builds Berry device commands from the shared CommandName set. Each public build method checks
 * its arguments, packs them into a data array and passes it to buildCommand. buildCommand fills a
 * BerryCommand with the fixed start bytes, the function code from comm, the data, the length field
 * and the end byte. Commands without arguments go through buildSimpleCommand with an empty data
 * array. isCommandSupported returns false for the reply and unknown names, which comm still maps
 * to codes.
 */
package com.jalberel.bluetooth.command.vendor.berry

import com.jalberel.bluetooth.command.CommandName
import com.jalberel.bluetooth.command.CommandName.*
import com.jalberel.bluetooth.command.DeviceWorkingMode
import com.jalberel.bluetooth.command.ICommand
import com.jalberel.bluetooth.command.ICommandBuilder

class BerryCommandBuilder : ICommandBuilder {
    override fun isCommandSupported(commandName: CommandName): Boolean {
        return when (commandName) {
            PING,
            START_PULSE_TEST,
            STOP_PULSE_TEST,
            SHOW_HEART_RATE,
            GET_PIN,
            SET_PIN,
            GET_SN,
            SET_SN,
            GET_DEVICE_MODE,
            SET_DEVICE_MODE,
            GET_FIRMWARE_VERSION,
            GET_DEVICE_MODEL,
            GET_DEVICE_RANDOM_NUMBER,
            RESET_DEVICE,
            GET_SPO,
            PULSE_TEST_REPORT_DATA_REPLY -> true
            UNKNOWN_COMMAND,
            ERROR_REPLY,
            PULSE_TEST_ERROR_REPLY -> false
        }
    }

    override fun buildPingCommand(): ICommand {
        return buildSimpleCommand(PING)
    }

    override fun buildStartPulseTestCommand(pointSize: Int): ICommand {
        // Capped at 0xffff so the count fits the two data bytes below.
        if (pointSize !in 0..MAX_POINT_SIZE) {
            throw IllegalArgumentException(
                "pointSize must be between 0 and $MAX_POINT_SIZE."
            )
        }
        // Low byte first: pointSize 300 (0x012C) becomes 0x2C, 0x01.
        val data = byteArrayOf(
            (pointSize and 0xFF).toByte(),
            ((pointSize shr 8) and 0xFF).toByte()
        )
        return buildCommand(START_PULSE_TEST, data)
    }

    override fun buildStopPulseTestCommand(): ICommand {
        return buildSimpleCommand(STOP_PULSE_TEST)
    }

    override fun buildShowHeartRateCommand(heart: Int): ICommand {
        if (heart !in 0..255) {
            throw IllegalArgumentException("heart must be between 0 and 255.")
        }
        // Values 128..255 become negative Byte values but keep their bit pattern.
        val data = byteArrayOf(heart.toByte())
        return buildCommand(SHOW_HEART_RATE, data)
    }

    override fun buildGetPinCommand(): ICommand {
        return buildSimpleCommand(GET_PIN)
    }

    override fun buildSetPinCommand(pin: ByteArray): ICommand {
        // Exactly 6 bytes, sent unchanged as the data.
        if (pin.size != 6) {
            throw IllegalArgumentException("pin length must be 6.")
        }
        return buildCommand(SET_PIN, pin)
    }

    override fun buildGetSnCommand(): ICommand {
        return buildSimpleCommand(GET_SN)
    }

    override fun buildSetSnCommand(sn: ByteArray): ICommand {
        if (sn.size != 10) {
            throw IllegalArgumentException("sn length must be 10.")
        }
        return buildCommand(SET_SN, sn)
    }

    override fun buildGetDeviceModeCommand(): ICommand {
        return buildSimpleCommand(GET_DEVICE_MODE)
    }

    override fun buildSetDeviceModeCommand(
        deviceWorkingMode: DeviceWorkingMode,
        hash: ByteArray,
        seed: ByteArray
    ): ICommand {
        // The working mode becomes one code byte placed after the hash and seed.
        val value = when (deviceWorkingMode) {
            DeviceWorkingMode.FACTORY_MODE -> 0
            DeviceWorkingMode.MAINTENANCE_MODE -> 1
            DeviceWorkingMode.USER_MODE -> 2
        }
        // Data layout is hash, then seed, then the mode byte, and their sizes set the length
        // field: a 6-byte hash with a 6-byte seed gives 13 data bytes and length 19.
        val data = byteArrayOf() + hash + seed + value.toByte()
        return buildCommand(SET_DEVICE_MODE, data)
    }

    override fun buildGetDeviceFirmwareVersionCommand(): ICommand {
        return buildSimpleCommand(GET_FIRMWARE_VERSION)
    }

    override fun buildGetDeviceModelCommand(): ICommand {
        return buildSimpleCommand(GET_DEVICE_MODEL)
    }

    override fun buildGetDeviceRandomNumberCommand(): ICommand {
        return buildSimpleCommand(GET_DEVICE_RANDOM_NUMBER)
    }

    override fun buildResetDeviceCommand(): ICommand {
        // Data is the five ASCII bytes of the word Reset.
        return buildCommand(RESET_DEVICE, byteArrayOf('R'.toByte(), 'e'.toByte(), 's'.toByte(), 'e'.toByte(), 't'.toByte()))
    }

    override fun buildGetSpoCommand(): ICommand {
        return buildSimpleCommand(GET_SPO)
    }

    private fun buildCommand(commandName: CommandName, data: ByteArray): BerryCommand {
        val command = BerryCommand()
        command.berryCommandName = commandName.name
        // Copied so a change to one command's stx cannot alter the shared DEFAULT_STX array.
        command.stx = DEFAULT_STX.copyOf()
        command.comm = comm(commandName)
        command.data = data
        command.eoi = DEFAULT_EOI
        // Length counts the whole frame: 2 start bytes, comm, length, checksum and end byte make
        // 6, plus the data. An empty command gets 6, SHOW_HEART_RATE 7, START_PULSE_TEST 8; sums
        // over 255 wrap in the Byte cast.
        command.length = (data.size + 6).toByte()
        return command
    }

    private fun buildSimpleCommand(commandName: CommandName): BerryCommand {
        return buildCommand(commandName, EMPTY_DATA)
    }

    /**
     * This when has no else, so it must cover every CommandName, as must the one in
     * isCommandSupported.
     */
    private fun comm(commandName: CommandName): Byte {
        return when (commandName) {
            PING -> 0x01
            START_PULSE_TEST -> 0x03
            STOP_PULSE_TEST -> 0x04
            SHOW_HEART_RATE -> 0x08
            GET_PIN -> 0x10
            SET_PIN -> 0x11
            GET_SN -> 0x12
            SET_SN -> 0x13
            GET_DEVICE_MODE -> 0x14
            SET_DEVICE_MODE -> 0x15
            GET_FIRMWARE_VERSION -> 0x16
            GET_DEVICE_MODEL -> 0x17
            GET_DEVICE_RANDOM_NUMBER -> 0x19
            RESET_DEVICE -> 0x1A
            GET_SPO -> 0x1B
            PULSE_TEST_ERROR_REPLY -> 0x43
            PULSE_TEST_REPORT_DATA_REPLY -> 0x47
            // 0xee lies outside the Byte range, so toByte() is needed; it becomes -18.
            ERROR_REPLY -> 0xee.toByte()
            UNKNOWN_COMMAND -> UNKNOWN_COMMAND_COMM
        }
    }

    companion object {
        private const val MAX_POINT_SIZE = 0xffff
        private val DEFAULT_STX = byteArrayOf(0x4e, 0x51)
        private val EMPTY_DATA = ByteArray(0)
        const val DEFAULT_EOI: Byte = 0x5A
        /**
         * -1 has the bit pattern 0xFF.
         */
        private const val UNKNOWN_COMMAND_COMM: Byte = -1
    }
}
