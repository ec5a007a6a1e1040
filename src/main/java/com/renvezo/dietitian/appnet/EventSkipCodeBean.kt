package com.renvezo.dietitian.appnet

/**
 * Posted by the report screens as they finish, naming where the main screen goes next.
 */
data class EventSkipCodeBean(val code: String)
