package com.renvezo.dietitian.appnet

/**
 * Both lists default to empty, and num holds its values as strings rather than numbers.
 */
data class GetDailySaleBResponseModel(
        var day: MutableList<String> = mutableListOf(),//	数组	时间段
        var num: MutableList<String> = mutableListOf()//	数组	号码数据
)
