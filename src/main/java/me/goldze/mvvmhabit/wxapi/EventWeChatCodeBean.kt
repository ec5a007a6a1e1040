package me.goldze.mvvmhabit.wxapi

/**
 * Posted by WXEntryActivity: the SendAuth code WeChat returned, or "autofinish" on cancel/deny.
 */
data class EventWeChatCodeBean(val code: String)
