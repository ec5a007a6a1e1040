/*
 * Receives log messages at five levels, from verbose to error.
 */
package com.jalberel.bluetooth.log

interface ILogger {
    fun verbose(message: String)
    fun debug(message: String)
    fun info(message: String)
    fun warn(message: String)
    fun error(message: String)
}
