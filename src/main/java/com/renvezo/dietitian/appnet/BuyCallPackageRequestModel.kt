/*
 * Carries the chosen package id; being Serializable, it can go through Java object serialization.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class BuyCallPackageRequestModel (
    var package_id: String = ""
): Serializable
