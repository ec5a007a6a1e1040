/*
 * Retrofit callback that checks the newest-product response and, when its data has is_use_product
 * equal to "1", opens a UseProductDialogFragment for userProfileId in the owning fragment's
 * manager. Failures are only logged.
 */
package com.renvezo.dietitian.appui

import android.util.Log

import com.renvezo.dietitian.appnet.GetUserNewestProductResponseModel
import com.renvezo.dietitian.appnet.UseProductDialogFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserNewestProductCallback(val userProfileId: String,val fragment: PulseTestNewFragment) :
    Callback<GetUserNewestProductResponseModel> {
    override fun onResponse(
        call: Call<GetUserNewestProductResponseModel>,
        response: Response<GetUserNewestProductResponseModel>
    ) {
        if(response.body()?.data != null) {
            Log.d("lxc", "getUserNewestProduct" + response.body()!!.data)
            // A null body or null data skips the dialog. isAdded and isStateSaved guard the call,
            // because requireFragmentManager throws on a detached fragment and showNow throws once
            // state is saved.
            if(response.body()!!.data.is_use_product == "1" && fragment.isAdded && !fragment.isStateSaved){
                var useProductDialogFragment=UseProductDialogFragment.newInstance(userProfileId)
                var fragmentManager=fragment.requireFragmentManager()
                useProductDialogFragment.showNow(fragmentManager, "LoginApplyDialogFragment")

            }
        }
    }

    override fun onFailure(call: Call<GetUserNewestProductResponseModel>, t: Throwable) {
        Log.d("lxc", "getCurrentTeam失败" + t.message)
    }
}
