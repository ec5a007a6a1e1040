package me.goldze.mvvmhabit.utils

/**
 * Named only as MeApi's reply type (com.renvezo.module_login); nothing in the app calls MeApi.
 */
class KLog
