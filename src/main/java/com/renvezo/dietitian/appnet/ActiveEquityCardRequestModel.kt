/*
 * Serializable request carrying one card number, empty by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class ActiveEquityCardRequestModel(var card_number: String ="") : Serializable
