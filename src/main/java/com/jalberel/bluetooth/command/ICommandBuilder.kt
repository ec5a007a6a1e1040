package com.jalberel.bluetooth.command

/**
 * Every builder returns a nullable command, so callers must handle null.
 */
interface ICommandBuilder {
    /**
     * Takes a nullable name, so implementations decide the null case.
     */
    fun isCommandSupported(commandName: CommandName?): Boolean

    fun buildGetDeviceRandomNumberCommand(): ICommand?
    fun buildGetPinCommand(): ICommand?
    fun buildGetSnCommand(): ICommand?
    fun buildGetDeviceModeCommand(): ICommand?
    fun buildGetDeviceModelCommand(): ICommand?
    fun buildGetDeviceFirmwareVersionCommand(): ICommand?

    fun buildGetSpoCommand(): ICommand?

    fun buildShowHeartRateCommand(heart: Int): ICommand?

    fun buildPingCommand(): ICommand?
    fun buildSetPinCommand(pin: ByteArray?): ICommand?
    fun buildSetSnCommand(sn: ByteArray?): ICommand?

    fun buildSetDeviceModeCommand(deviceWorkingMode: DeviceWorkingMode?, hash: ByteArray?, seed: ByteArray?): ICommand?

    fun buildStartPulseTestCommand(pointSize: Int): ICommand?
    fun buildStopPulseTestCommand(): ICommand?

    fun buildResetDeviceCommand(): ICommand?
}
