/*
 * Holds the module-wide logger and creates a DefaultLogger on first read unless a custom logger
 * was set before that read.
 */
package com.jalberel.bluetooth.log

object LoggerManager {

    private var loggerValue: ILogger? = null

    var logger: ILogger
        get() {
            if (loggerValue == null) {
                loggerValue = DefaultLogger()
            }
            return loggerValue!!
        }
        set(value) {
            loggerValue = value
        }

}
