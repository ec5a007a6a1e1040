/*
 * Shows a full-screen dialog with a user's newest product and a switch to mark that product as in
 * use or stopped. newInstance puts the user id in the arguments. onCreateView inflates the layout,
 * wires the cancel row and then calls getUserNewestProduct. That call reads the id back and, on a
 * response with data, fills three text views and the switch. Toggling the switch calls
 * useOrStopProduct with the product id from that same response. Both requests build their header
 * from the host activity, so the fragment must be attached when either request starts.
 */
package com.renvezo.dietitian.appnet

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvezo.dietitian.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UseProductDialogFragment : DialogFragment() {

    /**
     * Set only through the setters below; reading any of these three before its setter has run
     * throws, because they are lateinit.
     */
    lateinit var mOnminiProgramItemClickListener: UseProductDialogFragment.OnminiProgramItemClickListener
    lateinit var mOnminiProgram2ItemClickListener: UseProductDialogFragment.OnminiProgram2ItemClickListener
    lateinit var mOnPdfItemClickListener: UseProductDialogFragment.OnPdfItemClickListener
    private var api: IWXAPI? = null
    lateinit var mView: View
    var mUrl = ""
    var type = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.dialog_useproduct, container, false)
        mView.findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener { dismiss() }

        // The request starts before the view is returned, so its callback may run after the view
        // is gone; onResponse checks for that.
        getUserNewestProduct()
        return mView
    }

    fun setOnminiProgramItemClickListener(l: OnminiProgramItemClickListener) {
        mOnminiProgramItemClickListener = l
    }

    fun setOnminiProgram2ItemClickListener(l: OnminiProgram2ItemClickListener) {
        mOnminiProgram2ItemClickListener = l
    }

    fun setOnPdfItemClickListener(l: OnPdfItemClickListener) {
        mOnPdfItemClickListener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, or the full-screen style is not
        // applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    /**
     * 调整 dialog提示框的 宽度
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.gravity = Gravity.BOTTOM
                // -1 is MATCH_PARENT for both width and height, so the window covers the whole
                // screen.
                window.setLayout(-1, -1)
            }
        }
    }

    /**
     * 微信服务
     */
    interface OnminiProgramItemClickListener {
        fun onMiniProgramItemClick()
    }

    interface OnminiProgram2ItemClickListener {
        fun onMiniProgram2ItemClick()
    }

    /**
     * pdf服务
     */
    interface OnPdfItemClickListener {
        fun onPdfItemClick()
    }

    /**
     * 图片压缩
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // Encodes at JPEG quality 100; when needRecycle is true, the caller must not use the
        // bitmap afterwards.
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
    fun getUserNewestProduct(){
        val api = AppNetutil().request()
        val jwtUtils = JwtUtils()
        // requireArguments throws if the fragment was not built with arguments; with no "userid"
        // key, toString on the null value sends the text "null".
        api.getUserNewestProduct(jwtUtils.buildHeader(requireActivity()), GetUserNewestProductRequestModel(requireArguments()["userid"].toString())).enqueue(object :
            Callback<GetUserNewestProductResponseModel> {
            override fun onResponse(call: Call<GetUserNewestProductResponseModel>, response: Response<GetUserNewestProductResponseModel>) {
                // Skips all view updates when the view is already destroyed or the body has no
                // data.
                if (view != null && response.body()?.data != null) {
                    Log.d("lxc","getUserNewestProduct"+response.body()!!.data)
                    requireView().findViewById<TextView>(R.id.tv_product_name).text = "该用户正在使用"+response.body()!!.data!!.product_name
                    requireView().findViewById<TextView>(R.id.tv_ryzq).text = "使用周期:"+response.body()!!.data!!.cycle+"天"
                    requireView().findViewById<TextView>(R.id.tv_ksrq).text = "开始日期:"+response.body()!!.data!!.use_time
                    // Only the value "1" turns the switch on; any other value, including empty,
                    // leaves it off.
                    requireView().findViewById<Switch>(R.id.switch1).isChecked=response.body()!!.data!!.is_use_product == "1"
                    // The listener is attached after isChecked is set, so showing the loaded state
                    // does not send a request back to the server.
                    requireView().findViewById<Switch>(R.id.switch1).setOnCheckedChangeListener { _, isChecked ->
                        if(isChecked){
                            // The two flags are always opposite: on sends is_use "1" and is_stop
                            // "0", off sends "0" and "1".
                            useOrStopProduct(response.body()!!.data!!.id,"1","0")
                        }else{
                            useOrStopProduct(response.body()!!.data!!.id,"0","1")
                        }
                    }
                }
            }
            override fun onFailure(call: Call<GetUserNewestProductResponseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败" + t.message)
            }
        })
    }
    fun useOrStopProduct(id:String,isuse:String,isstop:String) {
        val api = AppNetutil().request()
        val jwtUtils = JwtUtils()
        // Only id, is_use and is_stop are passed; is_delete, use_time and cycle go out as their
        // default empty strings.
        api.useOrStopProduct(jwtUtils.buildHeader(requireActivity()), UseOrStopProductRequestModel(id,isuse,isstop)).enqueue(object :
            Callback<GetUserNewestProductResponseModel> {
            override fun onResponse(call: Call<GetUserNewestProductResponseModel>, response: Response<GetUserNewestProductResponseModel>) {
                // The result is only logged; the switch keeps whatever state the user gave it,
                // even if the call fails.
                if (response.body()?.data != null) {
                    Log.d("lxc","getUserNewestProduct"+response.body()!!.data)
                }
            }
            override fun onFailure(call: Call<GetUserNewestProductResponseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败" + t.message)
            }
        })
    }
    companion object {
        /**
         * The only place the "userid" argument is set; creating the fragment without this factory
         * leaves getUserNewestProduct with no arguments.
         */
        fun newInstance(userid:String):UseProductDialogFragment{
            val bundle = Bundle()
            bundle.putString("userid",userid)
            val useProductDialogFragment= UseProductDialogFragment()
            useProductDialogFragment.arguments=bundle
            return useProductDialogFragment
        }
    }

}
