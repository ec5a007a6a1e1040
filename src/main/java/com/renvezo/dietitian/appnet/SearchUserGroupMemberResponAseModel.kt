/*
 * Holds a serializable search response: string code, message and request id, plus a paged member
 * result, each defaulting so no-argument construction works.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class SearchUserGroupMemberResponAseModel(
    var code:String="",
    var data:SearchUserGroupMemberResponBseModel= SearchUserGroupMemberResponBseModel(),
    var msg:String="",
    var request_id:String=""):Serializable
