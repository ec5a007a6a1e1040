/*
 * Exception whose message text includes the unsupported command's name.
 */
package com.jalberel.bluetooth.command

class CommandNotSupportedException(cmd: String) :
    Exception("Command" + cmd + " is not supported for current device.")
