/*
 * Lists the user's recharge orders. onCreate wires the back arrow, gives the RecyclerView a
 * vertical LinearLayoutManager and starts getRechargeOrderList. The Retrofit callback then either
 * shows the no-data text or binds the returned list to a PayDingdanAdapter.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetRechargeOrderListAResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.PayDingdanAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaylistActivity : AppCompatActivity(){

    /**
     * Assigned in onCreate before the request starts, so the callback can use it without an
     * initialization check.
     */
    private lateinit var rv: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay_list)

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<LinearLayout>(R.id.ll_arrow_left).setOnClickListener{
            finish()
        }

        rv=findViewById<RecyclerView>(R.id.rcv_taocan)
        rv.layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )


        // Called last so that rv and its layout manager exist before any reply arrives.
        getRechargeOrderList()
    }

    private fun getRechargeOrderList(){
        val apiService = AppNetutil().request()
        val headersa = JwtUtils().buildHeader(this)
        val getRechargeOrderListCall = apiService.getRechargeOrderList(headersa)
        getRechargeOrderListCall.enqueue(object : Callback<GetRechargeOrderListAResponseModel> {
            override fun onResponse(call: Call<GetRechargeOrderListAResponseModel>, response: Response<GetRechargeOrderListAResponseModel>) {
                // Logs the response code, then acts only on code 0; a null body or any other code
                // changes no views.
                response.body()?.let { statistical ->
                    Log.e("lxc", "" + statistical.code)
                    if (statistical.code == 0) {
                        statistical.data.let { resultData ->
                            if(resultData.list==null||resultData.list.size==0){
                                findViewById<TextView>(R.id.tv_no_data).visibility=View.VISIBLE
                                rv.visibility=View.GONE
                            }else{
                                findViewById<TextView>(R.id.tv_no_data).visibility=View.GONE
                                rv.visibility=View.VISIBLE
                                rv.adapter = PayDingdanAdapter(resultData.list,this@PaylistActivity);
                            }

                        }
                    }
                }
            }

            // Network failures only log the message, and the screen keeps its layout state.
            override fun onFailure(call: Call<GetRechargeOrderListAResponseModel>, t: Throwable) {
                Log.e("lxc", ""+t.message)
            }
        })
    }




}
