/*
 * One list entry with avatar_url, birthday, name and user_id, all strings.
 */
package com.renvezo.dietitian.appnet

data class GetBirthdayUserListDataListResponseModel (
    var avatar_url :String = "",
    var birthday : String = "",
    var name : String = "",
    var user_id : String = ""
)
