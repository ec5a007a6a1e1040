package com.jalberel.bluetooth

/** Unsigned value 0..255 of a byte. */
fun Byte.toPositiveInt(): Int = toInt() and 0xFF

/** Unsigned value 0..255 of a byte. */
@JvmName("toPositiveIntOf")
fun toPositiveInt(b: Byte): Int = b.toInt() and 0xFF
