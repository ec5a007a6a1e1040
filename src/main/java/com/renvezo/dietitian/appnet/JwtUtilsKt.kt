/*
 * Turns Base64 text into an RSA private key. The decoded bytes are read as a PKCS#8 key spec and
 * passed to an RSA KeyFactory.
 */
@file:JvmName("JwtUtilsKt")

package com.renvezo.dietitian.appnet

import android.util.Base64
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec

const val CRYPTO_METHOD = "RSA"

fun String.toPrivateKey(): PrivateKey {
    val publicKeyBytes: ByteArray = Base64.decode(this, Base64.DEFAULT)
    val keySpec = PKCS8EncodedKeySpec(publicKeyBytes)
    val keyFactory = KeyFactory.getInstance(CRYPTO_METHOD)
    val privateKey = keyFactory.generatePrivate(keySpec)
    return privateKey
}
