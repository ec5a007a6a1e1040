/*
 * Immutable user snapshot where every field defaults to an empty string or zero; it is
 * Serializable, so Java serialization can write it.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class UserSnapshotView(
    val userProfileId:String = "",
    val nickname:String = "",
    val age:Int = 0,
    val hand:Int = 0,
    val gender:Int = 0,
    val height:Int = 0,
    val weight:Int = 0,
    val phone:String = "",
    val nationCode:String = "",
    val nicknameInitial:String = "",//昵称首字母
):Serializable
