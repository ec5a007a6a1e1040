/*
 * Wraps the entries in a mutable list, which starts empty when omitted.
 */
package com.renvezo.dietitian.appnet

data class HealthDynamicsDataResponseModel(var list: MutableList<HealthDynamicsDataListResponseModel> = mutableListOf())
