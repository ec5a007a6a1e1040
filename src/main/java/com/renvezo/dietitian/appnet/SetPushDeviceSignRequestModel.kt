/*
 * Wraps the single required device_sign string; unlike its neighbouring request and response
 * models, it is not Serializable.
 */
package com.renvezo.dietitian.appnet

data class SetPushDeviceSignRequestModel(
    val device_sign: String
)
