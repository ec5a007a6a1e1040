package com.renvezo.dietitian.appnet

/**
 * 图文列表分页实体类
 * @property limit Int
 * @property list ArrayList<GetTeletextListCResponseModel>
 * @property page Int
 * @property total Int
 */
data class GetTeletextListBResponseModel(
    var limit: Int = 0,
    var list: ArrayList<GetTeletextListCResponseModel> = ArrayList(),
    var page: Int = 0,
    var total: Int = 0,
)
