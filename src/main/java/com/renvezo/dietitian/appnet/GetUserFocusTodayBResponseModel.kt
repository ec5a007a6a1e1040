/*
 * Wraps the focus-today item list, which starts as an empty mutable ArrayList.
 */
package com.renvezo.dietitian.appnet

data class GetUserFocusTodayBResponseModel(
        val list : MutableList<GetUserFocusTodayCResponseModel> = ArrayList()
)
