/*
 * Holds encoded data with its codec name and a signature that can be reassigned after
 * construction.
 */
package com.renvezo.dietitian.appnet

data class SampleDataView(
    /**
     * 使用的编码方式
     */
    val codec: String = "",
    /**
     * 编码后的数据
     */
    val data: String = "",
    /**
     * data的摘要
     */
    var signature: String = ""
)
