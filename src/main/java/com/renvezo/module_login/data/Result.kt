package com.renvezo.module_login.data

/**
 * A generic class that holds a value with its loading status.
 */
sealed class Result<out T> {

    /**
     * Success needs non-null data; Error uses Nothing, so it fits any Result type.
     */
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
