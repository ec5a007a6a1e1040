/*
 * Skin configuration: a banner list plus text settings for backgrounds, logo, load page and
 * button.
 */
package com.renvezo.dietitian.appnet

/**
 * Banner list defaults to a fresh empty list.
 */
data class GetSkinConfigBResponseModel(
    var measurement_banner: List<GetSkinConfigCResponseModel> = arrayListOf(),
    var firm_account_id: String = "",
    // 添加好友页背景图
    var add_friend_background: String = "",

    // 页面左上角公司logo
    var corporate_logo: String = "",
    // 加载页
    var load_page: String = "",
    // 首页 左滑动页面 上半部分背景的渐变色
    var top_background_color: String = "",
    // 开始体测按钮
    var measurement_button: String = "",
)
