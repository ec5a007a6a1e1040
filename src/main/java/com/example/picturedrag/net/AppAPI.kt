/*
 * Retrofit interface declaring two POST endpoints, each sending an Authorization header and a
 * serialized body and returning a Call that runs only when executed or enqueued.
 */
package com.example.picturedrag.net

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AppAPI {

    @POST("SendVerificationCode")
    fun sendVerificationCode(@Header("Authorization") authorization:String,
                                 @Body loginRequest1:SendVerificationCodeRequestModel1):Call<SendVerificationCodeResponseModel1>

    @POST ("User/GetQiNiuToken")
    fun getQiNiuToken(@Header("Authorization") authorization:String,
                             @Body getQiNiuTokenRequest:GetQiNiuTokenRequestModel):Call<GetQiNiuTokenAResponseModel>

}
