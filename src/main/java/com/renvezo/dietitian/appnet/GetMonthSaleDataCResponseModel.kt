/*
 * Holds highest_order and gmv as strings defaulting to "0", plus two zero-default integer counts.
 */
package com.renvezo.dietitian.appnet

data class GetMonthSaleDataCResponseModel(
    var highest_order: String = "0",
    var gmv: String = "0",
    var customers: Int = 0,
    var category_count: Int = 0,
)
