package com.renvezo.dietitian.appnet

/**
 *@Class: 营养课堂返回页面
 */
typealias NutritionClassResponseModel = List<NutritionClassResponseView>

/**
 * Every field is a non-null String without a default, so each value must be supplied when
 * constructing.
 */
data class NutritionClassResponseView(
    var recommended_courses_id: String, //课堂ID
    var head_img: String, //头部图片
    var video: String, //视频地址
    var cover_img: String, //封面
    var lecturer_img: String, //讲师图片
    var title: String, //标题
    var lecturer_name: String, //讲师名字
    var lecturer_title: String, //讲师职称
    var illustrate: String, //课堂说明
    var introduce: String, //课堂简介
    var created_at: String  //发布时间
)
