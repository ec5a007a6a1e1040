/*
 * Builds the display string for a choice: non-empty text wins over value, and a non-empty label
 * follows after one space, e.g. value 5 with label kg gives "5 kg".
 */
package com.renvezo.dietitian.utils

class OptionItem(val value: Any, val text: String? = null, val label: String = "") {

    override fun toString(): String {
        return if (text.isNullOrEmpty()) {
            if (label.isEmpty()) {
                "$value"
            } else {
                "$value $label"
            }
        } else {
            if (label.isEmpty()) {
                text
            } else {
                "$text $label"
            }
        }
    }
}
