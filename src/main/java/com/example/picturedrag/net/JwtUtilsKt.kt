/*
 * Decodes a Base64 string into PKCS#8 bytes and turns them into an RSA private key through
 * KeyFactory; invalid Base64 or key bytes throw.
 */
@file:JvmName("JwtUtilsKt")

package com.example.picturedrag.net

import android.util.Base64
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec

const val CRYPTO_METHOD = "RSA" //更具算法有所调整
fun String.toPrivateKey(): PrivateKey {
    val bytes = Base64.decode(this, Base64.DEFAULT)
    val pkcS8EncodedKeySpec = PKCS8EncodedKeySpec(bytes)
    val keyFactory = KeyFactory.getInstance(CRYPTO_METHOD)
    return keyFactory.generatePrivate(pkcS8EncodedKeySpec)
}
