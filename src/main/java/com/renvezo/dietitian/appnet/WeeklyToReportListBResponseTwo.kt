/*
 * Bundles background and text strings with two WeeklyToReportListBResponseRemote fields, each
 * defaulting to a newly constructed instance; being Serializable, its serialized form includes
 * both nested fields.
 */
package com.renvezo.dietitian.appnet

import com.jalberel.partner.remote.model.WeeklyToReportListBResponseRemote
import java.io.Serializable

data class WeeklyToReportListBResponseTwo (
    val background: String = "",
    val text: String = "",
    val weeklyToReportListBResponseView1: WeeklyToReportListBResponseRemote = WeeklyToReportListBResponseRemote(),
    val weeklyToReportListBResponseView2: WeeklyToReportListBResponseRemote = WeeklyToReportListBResponseRemote()
):Serializable
