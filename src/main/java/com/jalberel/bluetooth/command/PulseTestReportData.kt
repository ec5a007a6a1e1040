/*
 * Mutable holder for a pulse test report's heart rate and spo.
 */
package com.jalberel.bluetooth.command

class PulseTestReportData constructor(var heartRate: Int, var spo: Int)
