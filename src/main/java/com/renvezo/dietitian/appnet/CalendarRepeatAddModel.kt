/*
 * Pairs a type with an event; both are required because neither has a default.
 */
package com.renvezo.dietitian.appnet

data class CalendarRepeatAddModel (
    var type: String,
    var event: String
)
