/*
 * Describes an app update: has_update flag, version, build, describe text and apk_link.
 */
package com.renvezo.dietitian.appnet

data class AppUpdateDataResponseModel(val apk_link:String="",
                                  val build:String="",
                                  val describe:String="",
                                  val has_update:Int=0,
                                  val version:String="")
