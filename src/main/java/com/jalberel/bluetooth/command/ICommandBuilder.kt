/*
 * Declares the vendor-neutral factory for device commands: getters (random number, PIN, serial,
 * mode, model, firmware, spo), setters, ping, reset, heart rate display and pulse test start and
 * stop. isCommandSupported lets a caller test a CommandName before it invokes the matching
 * builder.
 */
package com.jalberel.bluetooth.command

/**
 * Every builder returns a command or throws CommandNotSupportedException.
 */
interface ICommandBuilder {
    /**
     * Tells whether this vendor builds the named command.
     */
    fun isCommandSupported(commandName: CommandName): Boolean

    fun buildGetDeviceRandomNumberCommand(): ICommand
    fun buildGetPinCommand(): ICommand
    fun buildGetSnCommand(): ICommand
    fun buildGetDeviceModeCommand(): ICommand
    fun buildGetDeviceModelCommand(): ICommand
    fun buildGetDeviceFirmwareVersionCommand(): ICommand

    fun buildGetSpoCommand(): ICommand

    fun buildShowHeartRateCommand(heart: Int): ICommand

    fun buildPingCommand(): ICommand
    fun buildSetPinCommand(pin: ByteArray): ICommand
    fun buildSetSnCommand(sn: ByteArray): ICommand

    /**
     * The interface takes the target mode together with hash and seed bytes and leaves how they
     * combine to each vendor builder.
     */
    fun buildSetDeviceModeCommand(deviceWorkingMode: DeviceWorkingMode, hash: ByteArray, seed: ByteArray): ICommand

    fun buildStartPulseTestCommand(pointSize: Int): ICommand
    fun buildStopPulseTestCommand(): ICommand

    fun buildResetDeviceCommand(): ICommand
}
