/*
 * Carries one mutable invitation_code string that starts empty when no value is passed.
 */
package com.renvezo.dietitian.appnet

data class EditUserAssociatedRequestModel(
    var invitation_code : String = ""
)
