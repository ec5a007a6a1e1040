package com.jalberel.bluetooth.command

interface ICommandReplyParser {
    /**
     * Each parse step accepts null input and may return null.
     */
    fun parseReplyData(replyData: ByteArray?): ICommandReply?
    fun parsePulseTestData(commandReply: ICommandReply?): PulseTestData?
    fun parsePulseTestReportData(commandReply: ICommandReply?): PulseTestReportData?
}
