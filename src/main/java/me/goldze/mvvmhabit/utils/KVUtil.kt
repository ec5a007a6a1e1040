package me.goldze.mvvmhabit.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * getParcelable casts to a non-null T, so it throws when decoding yields null, e.g. for a missing
 * key.
 */
object KVUtil {
    /**
     * The instance is fetched when KVUtil is first accessed, so MMKV must be initialized before
     * that.
     */
    var kv = MMKV.defaultMMKV()

    /**
     * 写入值
     * @param key String
     * @param value Any
     */
    fun put(key:String,value: Any?) {
        // Values of any other type, including null, Double and Parcelable, are silently not
        // stored. Use putParcelable for Parcelables.
        when(value){
            is Boolean -> kv.putBoolean(key,value)
            is ByteArray -> kv.putBytes(key,value)
            is Float ->kv.putFloat(key,value)
            is Int ->kv.putInt(key,value)
            is Long ->kv.putLong(key,value)
            is String ->kv.putString(key,value)
            else -> {}
        }
    }

    /**
     * Get a boolean value from MMKV
     * @param key The key for requesting
     * @param defValue The value to return if the [key] was not found. Default is false
     * @return The boolean value
     */
    fun getBoolean(key:String,defValue:Boolean=false) = kv.getBoolean(key, defValue)

    /**
     * Get a ByteArray value from MMKV
     * @param key The key for requesting
     * @param defValue The value to return if the [key] was not found. Default is null
     * @return The ByteArray value
     */
    fun getBytes(key: String, defValue: ByteArray? = null) = kv.getBytes(key, defValue)

    /**
     * Get a float value from MMKV
     * @param key The key for requesting
     * @param defValue The value to return if the [key] was not found. Default is 0f
     * @return The float value
     */
    fun getFloat(key: String, defValue: Float = 0f) = kv.getFloat(key, defValue)

    /**
     * Get a int value from MMKV
     * @param key The key for requesting
     * @param defValue The value to return if the [key] was not found.Default is 0
     * @return The int value
     */
    fun getInt(key: String, defValue: Int = 0) = kv.getInt(key, defValue)

    /**
     * Get a long value from MMKV
     * @param key The key for requesting
     * @param defValue The value to return if the [key] was not found. Default is 0L
     * @return The long value
     */
    fun getLong(key: String, defValue: Long = 0L) = kv.getLong(key, defValue)

    /**
     * Get a string value from MMKV
     * @param key The key for requesting
     * @param defValue The value to return if the [key] was not found.Default is null.
     * @return The string value
     */
    fun getString(key: String,defValue: String? = null) = kv.getString(key, defValue)

    /**
     * 移除值
     */
    fun remove(key: String) = kv.remove(key)

    /**
     *  写入自定义类型
     */
    fun <T : Parcelable> putParcelable(key: String,t:T) = kv.encode(key,t)

    /**
     *  取出自定义类型
     */
    inline fun <reified T : Parcelable> getParcelable(key: String) = kv.decodeParcelable(key,T::class.java) as T
}
