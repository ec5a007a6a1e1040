/*
 * Wraps a list of appeal strings as a Serializable request body.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable
import java.util.ArrayList

data class IsSameRequirementRequestModel(
    var appeal_list: ArrayList<String> = ArrayList()
) : Serializable
