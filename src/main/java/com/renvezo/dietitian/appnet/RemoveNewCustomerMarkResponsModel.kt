/*
 * Carries a response's code, message and request id, defaulting to zero and empty strings.
 */
package com.renvezo.dietitian.appnet

data class RemoveNewCustomerMarkResponsModel(
  val code: Int = 0,
  val msg: String = "",
  val request_id: String = ""
)
