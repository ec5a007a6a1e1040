/*
 * Collects the caller's name and phone, an SMS verification code, a referrer and a card number as
 * non-null strings, each defaulting to empty.
 */
package com.renvezo.dietitian.appnet

data class GetMyContractInfoRequestModel(var name: String="",
                                         var phone: String="",
                                         var sms_code: String="",
                                         var referrer: String="",
                                         var card_number: String = "")
