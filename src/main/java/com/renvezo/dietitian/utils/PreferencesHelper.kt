/*
 * Wraps one private SharedPreferences file as a single injected instance, with typed save and load
 * pairs for Boolean, String and Int keys plus a clear of the whole file.
 */
package com.renvezo.dietitian.utils

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreferencesHelper @Inject constructor(context: Context) {

    private val bufferPref: SharedPreferences =
        context.getSharedPreferences(PREF_BUFFER_PACKAGE_NAME, Context.MODE_PRIVATE)

    fun saveBooleanValue(key: String, value: Boolean) {
        val localEditor = bufferPref.edit()
        localEditor.putBoolean(key, value)
        // commit writes synchronously on the calling thread, so a load made right after sees the
        // value; its Boolean success result is ignored here and in the other writers.
        localEditor.commit()
    }

    fun loadBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return bufferPref.getBoolean(key, defaultValue)
    }

    fun saveStringValue(key: String, value: String) {
        val localEditor = bufferPref.edit()
        localEditor.putString(key, value)
        localEditor.commit()
    }

    /**
     * Returns String? because getString is nullable to Kotlin; defValue comes back only when the
     * key is absent.
     */
    fun loadStringValue(key: String, defValue: String): String? {
        return bufferPref.getString(key, defValue)
    }

    fun saveIntValue(key: String, value: Int) {
        val localEditor = bufferPref.edit()
        localEditor.putInt(key, value)
        localEditor.commit()
    }

    fun loadIntValue(key: String, defValue: Int): Int {
        return bufferPref.getInt(key, defValue)
    }

    /**
     * Removes every key in this preferences file, including keys written outside these helpers.
     */
    fun clear() {
        val localEditor = bufferPref.edit()
        localEditor.clear()
        localEditor.commit()
    }

    companion object {
        private const val PREF_BUFFER_PACKAGE_NAME = "com.jalberel.partner.cache.preferences"
    }
}
