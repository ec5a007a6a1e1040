/*
 * Maps hand states to integer codes, read back through getHand.
 */
package com.renvezo.dietitian.appnet

enum class Hand constructor(private val hand: Int) {
    HAND_INVALID(0), HAND_UNSET(1), HAND_LEFT(2), HAND_RIGHT(3);

    fun getHand(): Int {
        return hand
    }
}
