/*
 * Backs a two-page pager of payment screens: position 0 redeems a typed code, and position 1 loads
 * recharge packages and pays for the chosen one. Every request goes through AppNetutil with a
 * header from JwtUtils and is handled in Retrofit enqueue callbacks. The purchase path runs from a
 * package click, which stores curselectData, to a pay click, which calls regToWx and then
 * appCreateOrder, and on success to toPay, which opens the WeChat mini program. The api field is
 * state shared between regToWx and toPay, so regToWx must run first.
 */
package com.renvezo.dietitian.appnet

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.PayEvent
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.blankj.utilcode.util.ToastUtils

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayViewPager2Adapter(private val data: List<String>, var context: Context) :
    RecyclerView.Adapter<PayViewPager2Adapter.ViewHolder>() {

    /**
     * Stays null until regToWx runs; toPay dereferences it with !!, so it depends on the pay click
     * calling regToWx before the order request.
     */
    private var api: IWXAPI? = null

    /**
     * Index into the loaded card_list of the last clicked package. It stays 0 if nothing was
     * clicked, so paying then uses the first package.
     */
    var curselectData: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view_one =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pay_one_page, parent, false)
        val view_two =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pay_two_page, parent, false)

        // Because getItemViewType returns the position, position 0 gets the redemption layout and
        // every other position gets the package layout.
        if (viewType == 0) {
            return ViewHolder1(view_one)
        } else {

            return ViewHolder2(view_two)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Only view types 0 and 1 are bound here; any further position keeps its inflated layout
        // with no data or listeners.
        when (getItemViewType(position)) {
            0 -> {
                setExchange(viewHolder,position)  //兑换套餐
            }
            1 -> {
                getRechargePackage(viewHolder,position) //充值套餐
            }
            else -> {
            }
        }

    }

    /**
     * Only attaches the activate click handler. Empty input shows a toast and sends nothing, while
     * any non-empty text, spaces included, is submitted exactly as typed.
     */
    private fun setExchange(viewHolder: ViewHolder, position: Int) {
        (viewHolder as ViewHolder1).tv_jihuo.setOnClickListener {
            if (viewHolder.ect_card_num.text.toString().length == 0){
                ToastUtils.showShort("请输入兑换码")
            }else{
                activeEquityCard(viewHolder.ect_card_num.text.toString())
            }

        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    //兑换激活权益卡
    private fun activeEquityCard(card_number: String) {
        val authorization = JwtUtils().buildHeader(context)
        AppNetutil().request()
            .activeEquityCard(authorization, ActiveEquityCardRequestModel(card_number))
            .enqueue(object : Callback<ActiveEquityCardResponseModel?> {
                override fun onResponse(
                    call: Call<ActiveEquityCardResponseModel?>,
                    response: Response<ActiveEquityCardResponseModel?>
                ) {

                    // A null body or any code other than 0 goes to the else branch, which shows
                    // the server msg or a fallback. Success posts PayEvent("1") on the default
                    // EventBus.
                    if (response.body()?.code == 0) {
                        ToastUtils.showShort("激活成功")
                        EventBus.getDefault().post(PayEvent("1"))
                    } else {
                        ToastUtils.showShort(response.body()?.msg ?: "激活失败")
                    }

                }

                // A network failure shows a short message to the user.
                override fun onFailure(call: Call<ActiveEquityCardResponseModel?>, t: Throwable) {
                    ToastUtils.showShort("网络异常，请稍后重试")
                }
            })
    }

    inner class ViewHolder1(itemView: View) : ViewHolder(itemView) {

        var tv_jihuo: TextView
        var ect_card_num:EditText
        init {

            tv_jihuo = itemView.findViewById(R.id.tv_jihuo)
            ect_card_num = itemView.findViewById(R.id.ect_card_num)


        }


    }

    inner class ViewHolder2(itemView: View) : ViewHolder(itemView) {

        var rv: RecyclerView
        var rlv_topay:RelativeLayout
        var tv_to_xiao_title : TextView
        var ll_agrent:LinearLayout

        init {
            rv = itemView.findViewById(R.id.rcv_taocan)
            rlv_topay = itemView.findViewById(R.id.rlv_topay)
            tv_to_xiao_title = itemView.findViewById(R.id.tv_to_xiao_title)
            ll_agrent = itemView.findViewById(R.id.ll_agrent)

        }


    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Returning the position gives each page its own view type, which onCreateViewHolder and
     * onBindViewHolder branch on.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Runs each time position 1 is bound. A non-zero code is ignored silently, and a null or empty
     * card_list returns early, so the list stays empty and the pay button gets no listener.
     */
    private fun getRechargePackage(holder:ViewHolder,position: Int) {
        val authorization = JwtUtils().buildHeader(context)
        AppNetutil().request()
            .getRechargePackage(authorization)
            .enqueue(object : Callback<GetRechargePackageAResponseModel?> {
                override fun onResponse(
                    call: Call<GetRechargePackageAResponseModel?>,
                    response: Response<GetRechargePackageAResponseModel?>
                ) {

                    if (response.body()?.code == 0) {
                        if (response.body()!!.data.card_list == null || response.body()!!.data.card_list.isEmpty()) {
                            return
                        } else {

                            //设置横向布局
                            (holder as ViewHolder2).rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            var adapter =
                               PayTaocanAdapter(response.body()!!.data.card_list,context)

                            (holder as ViewHolder2).rv.adapter = adapter
                            adapter.setOnItemClickListener(object : PayTaocanAdapter.OnItemClickListener{
                                override fun onItemClick(position: Int) {
                                    // Selection drives the title and pay row, so a package priced
                                    // 30 puts 30 into the title text.
                                    curselectData = position

                                    (holder as ViewHolder2).tv_to_xiao_title.text = "支付" + response.body()!!.data.card_list[curselectData].price + "元 续费合约"
                                    // A package whose is_buy is "0" hides both the pay button
                                    // and the agreement row.
                                    if (response.body()!!.data.card_list[curselectData].is_buy == "0"){
                                        holder.rlv_topay.visibility = View.GONE
                                        holder.ll_agrent.visibility = View.GONE
                                    }else{
                                        holder.rlv_topay.visibility = View.VISIBLE
                                        holder.ll_agrent.visibility = View.VISIBLE
                                    }
                                }

                            })

                            (holder as ViewHolder2).rlv_topay.setOnClickListener {
                                // Registering here makes api non-null before toPay runs in the
                                // order callback. The package is read from curselectData at click
                                // time, not when the listener was set.
                                regToWx()
                                Log.e("lxc","自己付；额啊"+curselectData)
                                appCreateOrder(response.body()!!.data.card_list.get(curselectData).firm_account_id,response.body()!!.data.card_list.get(curselectData).id)

                            }

                        }
                    }

                }

                override fun onFailure(
                    call: Call<GetRechargePackageAResponseModel?>,
                    t: Throwable
                ) {
                    ToastUtils.showShort("网络异常，请稍后重试")
                }
            })
    }

    /**
     * Only code 0 continues to toPay with the returned order_id and price converted to text; other
     * codes and null bodies end with no message.
     */
    fun appCreateOrder(firm_account_id:String,id:String) {
        val authorization = JwtUtils().buildHeader(context)
        AppNetutil().request()
            .appCreateOrder(authorization, AppCreateOrderRequestModel(firm_account_id,id))
            .enqueue(object : Callback<AppCreateOrderAResponseModel?> {
                override fun onResponse(
                        call: Call<AppCreateOrderAResponseModel?>,
                        response: Response<AppCreateOrderAResponseModel?>
                ) {

                    if (response.body()?.code == 0) {

                        toPay(response.body()!!.data.order_id,response.body()!!.data.price.toString())

                    }

                }

                override fun onFailure(call: Call<AppCreateOrderAResponseModel?>, t: Throwable) {
                    ToastUtils.showShort("网络异常，请稍后重试")
                }
            })
    }

    fun regToWx(){
        api = WXAPIFactory.createWXAPI(context,"WX_APP_ID",false)
        api?.registerApp("WX_APP_ID")
    }

    fun toPay(order_id:String,price:String){

        // If the client is missing, a long toast is shown and no request is sent.
        if (!api!!.isWXAppInstalled()) {
            var toast = Toast.makeText(context, "未安装微信客户端，请先下载", Toast.LENGTH_LONG)
            toast.show()
        } else {
            // Brings the WeChat app forward, then asks it to open the mini program page with oid
            // and price as query parameters; order 88 at price 9.9 gives ?oid=88&price=9.9.
            val intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm")!!
            context.startActivity(intent)
            val req = WXLaunchMiniProgram.Req()
            req.userName = "MINI_PROGRAM_ORIGINAL_ID" // 填写微信小程序原始id
            req.path = "/aPhase/pages/buyservice/pay?oid="+order_id+"&price="+price
            req.miniprogramType = 0 // 可选打开 开发版，体验版和正式版
            api!!.sendReq(req)
        }

    }

}
