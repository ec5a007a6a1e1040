/*
 * Acts as a Retrofit callback for a user's newest-product request; it inspects the body's data id
 * and logs failures under the "lxc" tag.
 */
package com.renvezo.dietitian.appui

import android.util.Log

import com.renvezo.dietitian.appnet.GetUserNewestProductResponseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComparePulseTestNewFragmentSubmitRequirement1 : Callback<GetUserNewestProductResponseModel> {
    override fun onResponse(call: Call<GetUserNewestProductResponseModel>, response: Response<GetUserNewestProductResponseModel>) {
        // A null body, which Retrofit returns for non-2xx responses, is skipped here.
        if (response.body() != null && response.body()!!.data != null && response.body()!!.data.id != null && response.body()!!.data.id.length > 0) {
        }
    }
    /**
     * Retrofit calls this only for network or conversion errors, while HTTP error codes go to
     * onResponse.
     */
    override fun onFailure(call: Call<GetUserNewestProductResponseModel>, t: Throwable) {
        Log.d("lxc","getCurrentTeam失败")
    }
}
