/*
 * Carries one page of member entries together with the page, limit and total counts, all zero by
 * default.
 */
package com.renvezo.dietitian.appnet

data class SearchUserGroupMemberResponBseModel(
    var list:List<SearchUserGroupMemberResponCseModel> =ArrayList(),
    var page:Int=0,
    var limit:Int=0,
    var total:Int=0)
