/*
 * Shows one recharge order. onCreate reads the order id from the launching intent, wires the back
 * arrow, fills the step indicator with six placeholder steps, and starts getRechargeOrderDetail.
 * That method sends the id through Retrofit with auth headers. When the reply carries code 0, the
 * callback picks card texts by package_type and status texts by card_status, then fills the price
 * and time labels. It also rebuilds the step list from the server's list and shows or hides the
 * discount row. Views are looked up with findViewById on each use, so the callback relies on the
 * layout set in onCreate.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetRechargeOrderDetailAResponseModel
import com.renvezo.dietitian.appnet.GetRechargeOrderDetailCResponseModel
import com.renvezo.dietitian.appnet.GetRechargeOrderDetailRequestModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.view.StepIndicatorView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayDetailActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay_list_detail)

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<LinearLayout>(R.id.ll_arrow_left).setOnClickListener{
            finish()
        }

        // Requires an "order_id" string extra; if the intent lacks it, the !! throws
        // NullPointerException before any view is filled.
        getRechargeOrderDetail(intent.getStringExtra("order_id")!!)

        // Placeholder steps shown until the order detail arrives
        findViewById<StepIndicatorView>(R.id.stepIndicator).setSteps(listOf(
            StepIndicatorView.Step("下单时间", "--.--.--", StepIndicatorView.Status.UNCOMPLETED),
            StepIndicatorView.Step("激活时间", "--.--.--", StepIndicatorView.Status.UNCOMPLETED),
            StepIndicatorView.Step("到期提醒", "--.--.--", StepIndicatorView.Status.UNCOMPLETED),
            StepIndicatorView.Step("到期提醒", "--.--.--", StepIndicatorView.Status.UNCOMPLETED),
            StepIndicatorView.Step("到期", "--.--.--", StepIndicatorView.Status.UNCOMPLETED),
            StepIndicatorView.Step("停止使用", "", StepIndicatorView.Status.UNCOMPLETED),
        ))

    }

    /**
     * Builds the service and JWT headers on each call, then enqueues the request. The Callback
     * methods run later, after onCreate has returned, and write directly into this activity's
     * views.
     */
    private fun getRechargeOrderDetail(orderId:String){
        val apiService = AppNetutil().request()
        val headersa = JwtUtils().buildHeader(this)
        val getRechargeOrderDetailCall = apiService.getRechargeOrderDetail(headersa,
            GetRechargeOrderDetailRequestModel(
                orderId
            ))
        getRechargeOrderDetailCall.enqueue(object : Callback<GetRechargeOrderDetailAResponseModel> {
            override fun onResponse(call: Call<GetRechargeOrderDetailAResponseModel>, response: Response<GetRechargeOrderDetailAResponseModel>) {
                // Retrofit leaves body() null for error statuses, so those responses are skipped
                // and the placeholder steps stay.
                response.body()?.let { getRechargeOrderDetailResponseModel ->
                    if (getRechargeOrderDetailResponseModel.code == 0) {
                        // Only a body with code 0 reaches this point; any other code leaves the
                        // screen as onCreate set it.
                        getRechargeOrderDetailResponseModel.data.let { resultData ->
                            if (resultData.package_type=="1"){
                                findViewById<TextView>(R.id.tv_year_card_d).setText("季卡")
                                findViewById<TextView>(R.id.tv_nkhy).setText("季卡会员  x1")
                                findViewById<TextView>(R.id.tv_numbermonth).setText("3")
                                // card_status "0" and "4" have their own title and subtitle texts;
                                // every other status, including "1" to "3", shows the activated
                                // wording.
                                if(resultData.card_status=="0"){
                                    findViewById<TextView>(R.id.tv_jihuo_title).setText("季卡未激活")
                                    findViewById<TextView>(R.id.tv_jihuo_title_sub).setText("季卡未激活,请留意使用时间,到期前及时续费")
                                }else if(resultData.card_status=="4"){
                                    findViewById<TextView>(R.id.tv_jihuo_title).setText("季卡已到期")
                                    findViewById<TextView>(R.id.tv_jihuo_title_sub).setText("季卡已到期,请续费")
                                }else{
                                    findViewById<TextView>(R.id.tv_jihuo_title).setText("季卡已激活")
                                    findViewById<TextView>(R.id.tv_jihuo_title_sub).setText("季卡已激活,请留意使用时间,到期前及时续费")
                                }
                            }else{
                                findViewById<TextView>(R.id.tv_year_card_d).setText("年卡")
                                findViewById<TextView>(R.id.tv_nkhy).setText("年卡会员 x1")
                                findViewById<TextView>(R.id.tv_numbermonth).setText("12")
                                if(resultData.card_status=="0"){
                                    findViewById<TextView>(R.id.tv_jihuo_title).setText("年卡未激活")
                                    findViewById<TextView>(R.id.tv_jihuo_title_sub).setText("年卡未激活,请留意使用时间,到期前及时续费")
                                }else if(resultData.card_status=="4"){
                                    findViewById<TextView>(R.id.tv_jihuo_title).setText("年卡已到期")
                                    findViewById<TextView>(R.id.tv_jihuo_title_sub).setText("年卡已到期,请续费")
                                }else{
                                    findViewById<TextView>(R.id.tv_jihuo_title).setText("年卡已激活")
                                    findViewById<TextView>(R.id.tv_jihuo_title_sub).setText("年卡已激活,请留意使用时间,到期前及时续费")
                                }
                            }

                            // Separate ifs map each card_status from "0" to "4" to the
                            // tv_inactive_d label, with "2" and "3" sharing one label. A value
                            // outside that range leaves the label as the layout set it.
                            if(resultData.card_status=="0"){
                                findViewById<TextView>(R.id.tv_inactive_d).setText("未激活")
                            }
                            if(resultData.card_status=="1"){
                                findViewById<TextView>(R.id.tv_inactive_d).setText("已激活")
                            }
                            if(resultData.card_status=="2"){
                                findViewById<TextView>(R.id.tv_inactive_d).setText("到期提醒")
                            }
                            if(resultData.card_status=="3"){
                                findViewById<TextView>(R.id.tv_inactive_d).setText("到期提醒")
                            }
                            if(resultData.card_status=="4"){
                                findViewById<TextView>(R.id.tv_inactive_d).setText("已到期")
                            }

                            // Server fields are inserted as received, without formatting; for
                            // example, a card_day of 90 gives a duration label ending in "90天".
                            findViewById<TextView>(R.id.tv_hysc).setText("卡包含会员时长："+resultData.card_day+"天")
                            findViewById<TextView>(R.id.tv_purchase_time_d).setText("购买时间："+resultData.pay_time)
                            findViewById<TextView>(R.id.tv_bzjq).setText("￥"+resultData.standard_price+"元")
                            findViewById<TextView>(R.id.tv_paid).setText("￥"+resultData.price+"元")

                            // Built from the server list and passed to the indicator in place of
                            // the six placeholders.
                            val stepAdapter: ArrayList<StepIndicatorView.Step> = ArrayList()

                            val size=resultData.list.size
                          // The loop runs once per list entry and stops when i reaches size. The
                          // size>0 check keeps an empty list from reading list[0], and in that
                          // case the placeholders stay.
                          if(size>0){
                              var i=0
                              while (true){
                                  // Steps up to the current card status are marked completed
                                  if(i<=resultData.card_status.toInt()){
                                      // Example: a card_status of "2" with five entries marks
                                      // indexes 0, 1 and 2 completed and indexes 3 and 4
                                      // uncompleted. card_status must parse as an integer, since
                                      // toInt() throws otherwise.
                                      stepAdapter.add(StepIndicatorView.Step((resultData.list[i] as GetRechargeOrderDetailCResponseModel).text, (resultData.list[i] as GetRechargeOrderDetailCResponseModel).desc, StepIndicatorView.Status.COMPLETED))
                                  }else{
                                      stepAdapter.add(StepIndicatorView.Step((resultData.list[i] as GetRechargeOrderDetailCResponseModel).text, (resultData.list[i] as GetRechargeOrderDetailCResponseModel).desc, StepIndicatorView.Status.UNCOMPLETED))
                                  }
                                  // setSteps is called on every pass with the list built so far,
                                  // so the last pass leaves the indicator holding all size
                                  // entries.
                                  findViewById<StepIndicatorView>(R.id.stepIndicator).setSteps(stepAdapter)

                                  i++
                                  if(i==size){
                                      break
                                  }
                              }
                          }
                           // An is_activity_buy of "0" hides the activity discount row; any other
                           // value shows it.
                           if(resultData.is_activity_buy=="0"){
                               findViewById<TextView>(R.id.tv_activity_discount_d).visibility=View.GONE
                           }else{
                               findViewById<TextView>(R.id.tv_activity_discount_d).visibility=View.VISIBLE
                           }


                        }
                    }
                }
            }

            // Transport failures change nothing, so the placeholder steps and layout texts stay in
            // place.
            override fun onFailure(call: Call<GetRechargeOrderDetailAResponseModel>, t: Throwable) {
            }
        })

    }
}
