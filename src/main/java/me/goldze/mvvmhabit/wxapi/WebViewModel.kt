/*
 * Event payload posted on EventBus: an event name plus an optional parameter.
 */
package me.goldze.mvvmhabit.wxapi

data class WebViewModel(var event: String, var parameter: Any?)
