package com.renvezo.dietitian.appnet

/**
 * Birthday is split into separate numbers; each stays zero when unset.
 */
data class GetUserMeasureInfoResponseCModel(
    var year:Int = 0,//年
    var month:Int = 0,//月
    var day:Int = 0//日
)
