/*
 * Shows a full-window share sheet anchored to the bottom, whose rows copy a link, share it as a
 * web page to the WeChat timeline, or hand off to caller-supplied listeners. onCreate registers
 * the WeChat API client before onCreateView wires the rows. The timeline share reads api, mUrl and
 * type, so callers set mUrl, type and the three listeners before the user can tap. The share title
 * is picked from type, with a fallback for any other value.
 */
package com.renvezo.dietitian.utils

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ClipboardUtils
import com.renvezo.dietitian.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 分享Dialog
 */
class ShareDialogFragment : DialogFragment() {

    companion object {
        /**
         * Arguments are an empty Bundle; all inputs arrive through the public fields and setters
         * instead.
         */
        fun newInstance(): ShareDialogFragment {
            val args = Bundle()
            val fragment = ShareDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var mView: View
    private var api: IWXAPI? = null
    /**
     * Link that is both copied and shared; it stays empty unless a caller assigns it.
     */
    var mUrl: String = ""
    /**
     * Key that selects the share title in share11; unknown keys, including the empty default, use
     * the fallback title.
     */
    var type: String = ""

    fun setOnminiProgramItemClickListener(l: OnminiProgramItemClickListener) {
        this.mOnminiProgramItemClickListener = l
    }

    fun setOnminiProgram2ItemClickListener(l: OnminiProgram2ItemClickListener) {
        this.mOnminiProgram2ItemClickListener = l
    }

    fun setOnPdfItemClickListener(l: OnPdfItemClickListener) {
        this.mOnPdfItemClickListener = l
    }

    /**
     * Reading any of these before its setter runs throws UninitializedPropertyAccessException, so
     * each must be set before its row is tapped.
     */
    lateinit var mOnminiProgramItemClickListener: OnminiProgramItemClickListener
    lateinit var mOnminiProgram2ItemClickListener: OnminiProgram2ItemClickListener
    lateinit var mOnPdfItemClickListener: OnPdfItemClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)//设置全屏
        // Runs here so that api exists before any row can reach share11, which dereferences it
        // with !!.
        regToWx()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.dialog_share, container, false)
        mView.findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener {
            dismiss()
        }
        mView.findViewById<RelativeLayout>(R.id.rl_share_wechat_h5).setOnClickListener {
            if (mOnminiProgramItemClickListener != null)
                mOnminiProgramItemClickListener.onMiniProgramItemClick()
        }
        mView.findViewById<RelativeLayout>(R.id.rl_share_wechat_min).setOnClickListener {
            if (mOnminiProgram2ItemClickListener != null)
                mOnminiProgram2ItemClickListener.onMiniProgram2ItemClick()
        }
        mView.findViewById<RelativeLayout>(R.id.rl_share_friends).setOnClickListener {
            share11()
        }
        mView.findViewById<RelativeLayout>(R.id.rl_copy_url).setOnClickListener {
            ClipboardUtils.copyText(mUrl.toString())
            Toast.makeText(requireActivity(), "已复制，快去粘贴吧~", Toast.LENGTH_SHORT).show()
        }
        mView.findViewById<RelativeLayout>(R.id.rl_pdf).setOnClickListener {
            mOnPdfItemClickListener.onPdfItemClick()
        }
        return mView
    }

    fun interface OnminiProgramItemClickListener {
        fun onMiniProgramItemClick()
    }

    fun interface OnminiProgram2ItemClickListener {
        fun onMiniProgram2ItemClick()
    }

    fun interface OnPdfItemClickListener {
        fun onPdfItemClick()
    }

    override fun onStart() {
        super.onStart()
        // dialog is null until the dialog is created, and in that case the window setup is
        // skipped.
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun regToWx() {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    private fun share11() {
        // Stops with a long toast when the WeChat app is missing, since the request would have
        // nowhere to go.
        if (!api!!.isWXAppInstalled) {
            Toast.makeText(requireActivity(), "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = mUrl
        val msg = WXMediaMessage(webpage)
        when (type) {
            "yykt" -> {
                msg.title = "营养课堂"
            }
            "yysp" -> {
                msg.title = "营养食谱"
            }
            "jkzc" -> {
                msg.title = "健康自测"
            }
            "shiping" -> {
                msg.title = "吃对了么视频"
            }
            "yyrl" -> {
                msg.title = "营养日历"
            }
            "zx" -> {
                msg.title = "吃对了么资讯"
            }
            "jcbg" -> {
                msg.title = "我正在使用小阶做健康检测，快和我一起看报告吧"
            }
            else -> {
                msg.title = "吃对了分享"
            }
        }
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction id that identifies this
        // request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneTimeline posts to the timeline rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        api!!.sendReq(req)
    }

    /**
     * 把Bitmap压缩为JPEG字节数组
     */
    private fun bmpToByteArray(image: Bitmap, needRecycle: Boolean): ByteArray {
        // Compresses at full quality 100; when needRecycle is true, the caller's Bitmap is
        // recycled after compressing and must not be drawn again.
        val output = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) {
            image.recycle()
        }
        val result = output.toByteArray()
        // Closing a ByteArrayOutputStream has no effect, so the catch only logs.
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
