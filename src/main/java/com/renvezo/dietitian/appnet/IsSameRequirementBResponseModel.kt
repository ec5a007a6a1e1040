package com.renvezo.dietitian.appnet

//存在相同需求

data class IsSameRequirementBResponseModel(
    var is_same: Boolean = false
)
