/*
 * Declares a Retrofit suspend call that fetches one page of the collect list, with the page number
 * in the path and the page size as a query parameter.
 */
package com.renvezo.module_login.data.api

import me.goldze.mvvmhabit.http.network.BaseResp
import me.goldze.mvvmhabit.utils.KLog

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MeApi {
    @GET("lg/collect/list/{page}/json")
    suspend fun getCollectList(@Path("page") page: Int,@Query("page_size")pageSize:Int): BaseResp<KLog>
}
