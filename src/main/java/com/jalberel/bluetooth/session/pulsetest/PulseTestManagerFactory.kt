/*
 * Chooses the pulse-test manager for a session by the session's configured device model, pairing
 * each vendor manager with that vendor's own command builder and reply parser. Callers get an
 * IPulseTestManager and need not know the vendor, and each call builds a new manager, builder and
 * parser.
 */
package com.jalberel.bluetooth.session.pulsetest

import com.jalberel.bluetooth.command.vendor.acare.AcareCommandBuilder
import com.jalberel.bluetooth.command.vendor.acare.AcareCommandReplyParser
import com.jalberel.bluetooth.command.vendor.berry.BerryCommandBuilder
import com.jalberel.bluetooth.command.vendor.berry.BerryCommandReplyParser
import com.jalberel.bluetooth.command.vendor.seedmorn.SeedmornCommandBuilder
import com.jalberel.bluetooth.command.vendor.seedmorn.SeedmornCommandReplyParser
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.DeviceSession
import com.jalberel.bluetooth.session.vendor.acare.AcarePulseTestManager
import com.jalberel.bluetooth.session.vendor.berry.BerryPulseTestManager
import com.jalberel.bluetooth.session.vendor.seedmorn.SeedmornPulseTestManager

class PulseTestManagerFactory {

    companion object {
        fun create(session: DeviceSession): IPulseTestManager {
            // This when is returned as a value and has no else branch, so it must cover every
            // DeviceModel case; a new model without a branch here will not compile.
            return when (session.deviceConfig.model) {
                DeviceModel.XMW23 -> {
                    SeedmornPulseTestManager(session, SeedmornCommandBuilder(), SeedmornCommandReplyParser())
                }
                DeviceModel.AC01 -> {
                    AcarePulseTestManager(session, AcareCommandBuilder(), AcareCommandReplyParser())
                }
                DeviceModel.JM1300 -> {
                    BerryPulseTestManager(session, BerryCommandBuilder(), BerryCommandReplyParser())
                }
            }
        }
    }
}
