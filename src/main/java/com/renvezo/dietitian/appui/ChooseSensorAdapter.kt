/*
 * Lists scanned Bluetooth devices in a RecyclerView, showing each MAC without colons. The row
 * whose MAC matches selectedSensor is highlighted, and the choose button is dimmed when the signal
 * is weaker than -65. Tapping the button is debounced and the row's MAC is sent to the server,
 * along with the logged-in user id, to check whether the device can be used. The outcome returns
 * asynchronously: a usable device with a strong enough signal is forwarded to mItemClickListener
 * with its index, and otherwise the server's reason is shown as a toast.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView


import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.jalberel.bluetooth.session.Device
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.CheckDevicelsUsableBResponseModel
import com.renvezo.dietitian.appnet.CheckDevicelsUsableRequestModel
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.utils.QuickClickUtils

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The injected context supplies the colors used in binding and the context for the toasts.
 */
class ChooseSensorAdapter @Inject constructor(val context: Context)
    : RecyclerView.Adapter<ChooseSensorAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * This listener receives only devices that both passed the server check and still have rssi >=
     * -65; while it is null, a passing tap has no effect.
     */
    var mItemClickListener : OnItemClickListener? = null
    /**
     * Adapter positions index this list directly, and the list is also searched by MAC when a
     * server reply arrives.
     */
    var chooseSensorList :MutableList<Device> = ArrayList<Device>()
    /**
     * Holds a colon-free MAC to match what onBindViewHolder compares; while it is empty, no row is
     * highlighted.
     */
    var selectedSensor :String = ""


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvChooseSensorListBg = view.findViewById(R.id.tv_item_choose_sensor_list_bg) as TextView
        var tvChooseSensorListSensorRssi = view.findViewById(R.id.tv_item_choose_sensor_list_sensor_rssi) as TextView
        var tvChooseSensorListSensorMac = view.findViewById(R.id.tv_item_choose_sensor_list_sensor_mac) as TextView
        val tvChooseSensorListSensorChooseButton = view.findViewById(R.id.tv_item_choose_sensor_list_sensor_choose_button) as TextView
    }

    public interface OnItemClickListener{
        public abstract fun onItemClick(view: View?, position:Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_sensor_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // `!!` throws if a device has no MAC; for example "AA:BB:CC:11:22:33" is shown as
        // "AABBCC112233".
        val sensorMac = chooseSensorList.get(position).mac!!.replace(":","")
        holder.tvChooseSensorListSensorMac.setText(sensorMac)

        if (selectedSensor.length > 0 && sensorMac.equals(selectedSensor)) {
            holder.tvChooseSensorListBg.setBackgroundResource(R.drawable.ic_item_choose_sensor_list_sensor_last_time_bg)
        } else {
            holder.tvChooseSensorListBg.setBackgroundResource(R.drawable.ic_item_choose_sensor_list_sensor_bg)
        }

        val rssi = chooseSensorList.get(position).rssi
        // For example, rssi -70 gives a dimmed button with the signal hint visible, while -65
        // gives the full-color button; the button stays clickable in both cases.
        if (rssi < -65) {
            holder.tvChooseSensorListSensorChooseButton.setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_transparency_40_radius_5_bg)
            holder.tvChooseSensorListSensorChooseButton.setTextColor(context.getColor(R.color.color_white_transparency_40))
            holder.tvChooseSensorListSensorRssi.visibility = View.VISIBLE
        } else {
            holder.tvChooseSensorListSensorChooseButton.setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_radius_5_bg)
            holder.tvChooseSensorListSensorChooseButton.setTextColor(context.getColor(R.color.color_white))
            holder.tvChooseSensorListSensorRssi.visibility = View.GONE
        }
        // A single adapter-wide listener serves every row, and the position tag is rewritten on
        // each bind so that recycled views report their current row.
        holder.tvChooseSensorListSensorChooseButton.setOnClickListener(this)
        holder.tvChooseSensorListSensorChooseButton.setTag(position)
    }

    /**
     * Does not notify the adapter; the caller must refresh the view afterwards.
     */
    fun clear() {
        chooseSensorList.clear()
    }

    override fun getItemCount(): Int{
        return chooseSensorList.size
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_item_choose_sensor_list_sensor_choose_button) {
            if (QuickClickUtils.isFastDoubleClick()) {
                return;
            }
            // Reads the position that onBindViewHolder stored as the view's tag.
            val i = view.getTag() as Int
            // Keeps the colons here; the request strips them, while the reply handler matches on
            // this raw form.
            val sensorMac = chooseSensorList.get(i).mac.toString()
            checkDevicelsUsable(sensorMac, getLoginstateUserid(), view)
        }
    }

    public fun setItemClickListener(l: OnItemClickListener?){
        this.mItemClickListener = l
    }

    /**
     * 验证蓝牙设备是否可使用
     */
    private fun checkDevicelsUsable(sensor_mac: String, user_id: String, view: View) {
        val netUrl = AppNetutil().setBaseurlRequest("https://api.nutrition.example:18088/")
        val jwtUtils = JwtUtils()
        val jwt = jwtUtils.buildHeader(context)
        val mModel = CheckDevicelsUsableRequestModel(sensor_mac.replace(":",""), user_id)
        val requestModel = RenveZoApiRequest("com.jt-health.api.app","DeviceAPI.CheckDeviceIsUsable", mModel)
        // The call runs asynchronously, so the list may change before the reply arrives.
        netUrl.checkDevicelsUsable1(jwt, requestModel).enqueue(object : Callback<CheckDevicelsUsableBResponseModel> {
            override fun onResponse(call: Call<CheckDevicelsUsableBResponseModel?>, response: Response<CheckDevicelsUsableBResponseModel?>) {
                // The result is handled on the view's UI queue, where touching the adapter list
                // and the toasts is done.
                view.post {
                    if (response.body()?.is_usable == true) {
                        // The device is looked up again by MAC instead of by the tapped position,
                        // so a changed list still finds it; a missing device gives index -1 and
                        // the handler returns silently.
                        val i = chooseSensorList.indexOfFirst { it.mac.toString() == sensor_mac }
                        val rssi = chooseSensorList.getOrNull(i)?.rssi ?: return@post
                        // The signal strength is checked again, so a weak device that the server
                        // accepts is still not passed to the listener.
                        if (rssi >= -65) {
                            if (mItemClickListener != null) {
                                mItemClickListener!!.onItemClick(view,i)
                            }
                        }
                    } else {
                        Toast.makeText(context, "" + response.body()?.reason, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Handles network or conversion errors, not HTTP error codes.
            override fun onFailure(call: Call<CheckDevicelsUsableBResponseModel?>, t: Throwable) {
                Toast.makeText(context, "初始化失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Reads the saved login JSON; the default "0" means nothing is stored, and both that case and
     * an empty token return "", which is still sent as the user id.
     */
    fun getLoginstateUserid() : String{
        // 登录信息
        val loginStateString = SPUtils.getInstance().getString("loginModel", "0")
        if (loginStateString.equals("0")) {
            return ""
        }
        val loginModel = GsonUtils.fromJson(loginStateString, LoginResponseModel::class.java)
        if (loginModel.data.access_token.token == null || loginModel.data.access_token.token.length == 0) {
            return ""
        }
        return loginModel.data.user_id
    }

}
