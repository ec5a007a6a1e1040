package com.renvezo.dietitian.appnet

/**
 *@Class: 公共数据分页
 */
data class PaginationView(
    val offset: Int,
    val size: Int
)
