/*
 * Computes a SHA-256 digest of a string's UTF-8 bytes and returns it as lowercase hex, two digits
 * per byte.
 */
package com.jalberel.partner.remote.utils

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ShaUtils {

    @Throws(IOException::class)
    fun hash(strSrc: String): String {
        var strDes = ""
        try {
            val bt = strSrc.toByteArray(Charsets.UTF_8)
            val md = MessageDigest.getInstance("SHA-256")
            md.update(bt)
            strDes = toHex(md.digest()) // to HexString
        } catch (e: NoSuchAlgorithmException) {
            // If the runtime lacks SHA-256, an empty string is returned instead of throwing.
            return ""
        }

        return strDes
    }

    @Throws(IOException::class)
    private fun toHex(buf: ByteArray): String =
        buf.joinToString("") { String.format("%02x", it) }
}
