/*
 * Holds one mutable remark string that defaults to empty.
 */
package com.renvezo.dietitian.appnet

data class RemarkModel(
    var remark: String = ""
)
