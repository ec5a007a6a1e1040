/*
 * Wraps a mutable list of entries that starts as an empty ArrayList.
 */
package com.renvezo.dietitian.appnet

data class GetBirthdayUserListDataResponseModel (
    var list: MutableList<GetBirthdayUserListDataListResponseModel> = ArrayList()
)
