/*
 * Request body asking for a verification code, carrying phone and code_type.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class SendVerificationCodeRequestModel1(val phone: String,
                                             val code_type: String) : Serializable
