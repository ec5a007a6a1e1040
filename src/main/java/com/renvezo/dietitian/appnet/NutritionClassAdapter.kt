/*
 * Shows nutrition class entries in a RecyclerView, each row with a title, the lecturer's name and
 * a rounded-corner head image loaded by Glide. onBindViewHolder reads the entry at the bound
 * position from the list given at construction. A row tap opens NutritionClassVideoActivity with
 * that entry's recommended_courses_id.
 */
package com.renvezo.dietitian.appnet

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.NutritionClassVideoActivity

class NutritionClassAdapter(var mContext: Context, var nutritionClassList: List<NutritionClassResponseView>) :
    RecyclerView.Adapter<NutritionClassAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_nutritionclass_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_title.text = nutritionClassList[position].title
        // Prefixes the lecturer name with a fixed label.
        holder.tv_name.text = "讲师：" + nutritionClassList[position].lecturer_name
        // RoundedCorners(30) rounds the image with a 30-pixel radius; a new options object is
        // built on every bind.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(30))
        Glide.with(mContext).load(nutritionClassList[position].head_img).apply(requestOptions).into(holder.iv_avatar)
        holder.item_list.setOnClickListener {
            //视频播放
            val intent: Intent = Intent(mContext, NutritionClassVideoActivity::class.java)
            intent.putExtra("recommended_courses_id", nutritionClassList[position].recommended_courses_id)
            mContext.startActivity(intent)
        }
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return nutritionClassList.size
    }

    /**
     * Looks up the four views once per holder; tv_title comes from the mvvmhabit library's R class
     * and the rest from the app's.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView = view.findViewById(me.goldze.mvvmhabit.R.id.tv_title)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var iv_avatar: ImageView = view.findViewById(R.id.iv_avatar)
        var item_list: RelativeLayout = view.findViewById(R.id.item_list)
    }

}
