/*
 * Request model holding a single mac string, empty by default.
 */
package com.renvezo.dietitian.appnet

data class BindMachineRequestModel(var mac:String="")
