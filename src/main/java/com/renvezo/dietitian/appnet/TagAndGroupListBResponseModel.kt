/*
 * Mutable payload of two name lists, tags and groups, both starting empty.
 */
package com.renvezo.dietitian.appnet

data class TagAndGroupListBResponseModel(
    var tag_list: ArrayList<String> = arrayListOf(),
    var group_list: ArrayList<String> = arrayListOf()
)
