/*
 * Profile with a typed birthday and area, marked Serializable, so DateView and AreaView must also
 * be serializable for it to serialize.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class UserProfileView(
  val userProfileId: String,
  var nickname: String,
  var birthday: DateView,
  var hand: Int,
  var gender: Int,
  var height: Int,
  var weight: Int,
  val isProfileCompleted: Boolean,
  val avatarUrl: String = "",
  val area: AreaView,
): Serializable
