/*
 * Event posted after a Qiniu upload, where state 1 means success and 0 means failure.
 */
package me.goldze.mvvmhabit.utils

data class Upqiniustate(
    var state : Int = 0
)
