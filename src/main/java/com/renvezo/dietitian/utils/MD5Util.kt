package com.renvezo.dietitian.utils

import java.security.MessageDigest

class MD5Util {
    /** Lower-case hex MD5 of the bytes. */
    fun getMD5String(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
