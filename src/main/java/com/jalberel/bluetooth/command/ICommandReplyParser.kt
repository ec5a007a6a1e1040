package com.jalberel.bluetooth.command

interface ICommandReplyParser {
    /**
     * Each parse step returns a value; faults are reported through ICommandReply.error.
     */
    fun parseReplyData(replyData: ByteArray): ICommandReply
    fun parsePulseTestData(commandReply: ICommandReply): PulseTestData
    fun parsePulseTestReportData(commandReply: ICommandReply): PulseTestReportData
}
