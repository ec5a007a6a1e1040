/*
 * Maps each gender to an Int code; the codes don't follow declaration order.
 */
package com.renvezo.dietitian.appnet

enum class Gender(val gender: Int) {
    GENDER_INVALID(0),
    GENDER_UNSET(1),
    GENDER_FEMALE(3),
    GENDER_MALE(2)
}
