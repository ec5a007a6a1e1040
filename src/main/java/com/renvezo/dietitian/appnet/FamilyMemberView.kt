/*
 * Serializable record linking a family member to its family, primary-user flag and profile.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class FamilyMemberView(val familyMemberId: String, val familyId: String, val isPrimaryUser: Boolean, val label: Int = 0, val userProfileView: UserProfileView) : Serializable
