package me.goldze.mvvmhabit.http.network

/**
 * Reply wrapper of MeApi (com.renvezo.module_login); nothing in the app calls MeApi.
 */
class BaseResp<T>
