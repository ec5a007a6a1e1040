package com.renvezo.dietitian.appnet

/** A demand heading with its child demands; isExpanded marks it selected. */
class AppealListItem(var title: String, var isExpanded: Boolean) {
    val children = ArrayList<AppealListChildItem>()

    fun addChild(child: AppealListChildItem) {
        children.add(child)
    }
}
