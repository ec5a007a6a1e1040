/*
 * Holds one payment status string as an immutable data value.
 */
package com.renvezo.dietitian.appui

data class PayEvent(val pay_status: String)
