/*
 * Builds Retrofit clients for AppAPI. Each call creates a fresh OkHttp client with 10-second
 * timeouts, no connection retry, and full body logging with the Authorization header redacted. It
 * then binds Gson conversion and an RxJava2 call adapter. setBaseurlRequest first overwrites the
 * shared baseUrl field when given a non-empty value, so a later request() call also uses that
 * host.
 */
package com.example.picturedrag.net

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AppNetutil {

    /**
     * Mutable; changed only by setBaseurlRequest and read by both builders at build time.
     */
    var baseUrl:String="https://data.example"

    fun request (
    ): AppAPI {
        val client = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                .also { it.redactHeader("Authorization") })
            .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//不加不能返回rxjava
            .client(client)
            .baseUrl(baseUrl)
            .build()
        val api=retrofit.create(AppAPI::class.java)
        return api
    }
    fun setBaseurlRequest(
        baseUrl_s:String?,
    ): AppAPI {
        // A null or empty argument keeps the current baseUrl; for example, passing "" reuses
        // whatever host was set before.
        if(!baseUrl_s.isNullOrEmpty()){
            baseUrl=baseUrl_s
        }
        val client = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                .also { it.redactHeader("Authorization") })
            .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//不加不能返回rxjava
            .client(client)
            .baseUrl(baseUrl)
            .build()
        val api=retrofit.create(AppAPI::class.java)
        return api
    }

}
