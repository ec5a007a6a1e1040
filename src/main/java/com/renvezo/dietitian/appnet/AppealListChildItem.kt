package com.renvezo.dietitian.appnet

/** One demand under an AppealListItem; isExpanded marks it selected. */
class AppealListChildItem(var content: String, var isExpanded: Boolean)
