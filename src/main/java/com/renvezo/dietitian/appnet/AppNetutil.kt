/*
 * Builds Retrofit AppAPI proxies over OkHttp, with Gson body conversion and RxJava2 call adapters.
 * The only shared state is baseUrl: setBaseurlRequest may replace it, and every later request() on
 * the same instance then targets that host. Each call builds a fresh client and Retrofit, so
 * nothing is cached between calls.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

//获得基础路径下的所有api调用组合（所有地址功能）
class AppNetutil {
    //服务器基础请求路径
    public var baseUrl="https://data.dietapp.example";
    fun request(): AppAPI {

        // BASIC level logs only the request line and response status, without headers or bodies.
        val mLogging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Connect, write and read each time out after 10 seconds, and turning off
        // connection-failure retry makes network errors reach the caller at once.
        var client = OkHttpClient.Builder().apply {
            this.addInterceptor(mLogging)
            this.connectTimeout(10L, TimeUnit.SECONDS)
            this.writeTimeout(10L, TimeUnit.SECONDS)
            this.readTimeout(10L, TimeUnit.SECONDS)
            retryOnConnectionFailure(false)
        }.build()
        // Retrofit's baseUrl throws IllegalArgumentException for a string that is not a valid HTTP
        // URL.
        var retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .baseUrl(baseUrl)
                .build()
        return retrofit.create(AppAPI::class.java)
    }

    //设置新的网址再进行重新创建（初始化）
    fun setBaseurlRequest(baseUrl_s: String?): AppAPI {
        // A null or empty argument keeps the current baseUrl rather than clearing it.
        if (!baseUrl_s.isNullOrEmpty()){
            baseUrl=baseUrl_s
        }
        val mLogging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
        var client = OkHttpClient.Builder().apply {
            this.addInterceptor(mLogging)
            this.connectTimeout(10L, TimeUnit.SECONDS)
            this.writeTimeout(10L, TimeUnit.SECONDS)
            this.readTimeout(10L, TimeUnit.SECONDS)
            retryOnConnectionFailure(false)
        }.build()
        var retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .baseUrl(baseUrl)
                .build()
        return retrofit.create(AppAPI::class.java)
    }
}
