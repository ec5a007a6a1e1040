package com.renvezo.dietitian.appnet

/**
 * Every property has a default, so this can be built with no arguments; unset fields stay empty or
 * zero.
 */
data class GetUserMeasureInfoResponseBModel(
    var user_id:String = "",//用户id
    var name:String = "",//用户姓名或昵称
    var avatar_url:String = "",//头像 URL
    var remark:String = "",//备注
    var birthday:GetUserMeasureInfoResponseCModel = GetUserMeasureInfoResponseCModel(),//生日
    var gender:Int = 0, //性别
    var report_id:String = "",//体检报告 ID
    var measure_time:String = "",//最新测量时间
    var health_risk_index:Int = 0,//健康风险指数
    var health_age_url:String = "",//健康风险雷达图
    var health_age:Int = 0,//健康年龄
    var heart_rate:Int = 0,//心率
    var blood_oxygen:Int = 0//血氧


)
