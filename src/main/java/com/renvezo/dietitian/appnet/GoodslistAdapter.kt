/*
 * Binds each goods item to a list row: a title, category and add-time text with Chinese prefixes,
 * and an image loaded by Glide. A tap on the row's forward text view passes that row's item to the
 * listener given at construction.
 */
package com.renvezo.dietitian.appnet

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import me.goldze.mvvmhabit.R

class GoodslistAdapter(layoutResId: Int, data: MutableList<GetShopGoodsListCResponseModel>,val listener: OnItemClickListener) :
        //父类的构造传递(布局ID,数据源)
        BaseQuickAdapter<GetShopGoodsListCResponseModel, BaseViewHolder>(layoutResId, data) {


    //实现布局，item为实体对象
    override fun convert(holder: BaseViewHolder, item: GetShopGoodsListCResponseModel) {
        Log.d("lxc", "list.size222222222:${item.risk_name}")
        // The tv_title id comes from the library's R class, while the other ids come from the
        // app's R.
        holder.setText(R.id.tv_title, item.product_name)
        holder.setText(com.renvezo.dietitian.R.id.tv_category, "类别:"+item.risk_name)
        holder.setText(com.renvezo.dietitian.R.id.tv_addtime,"添加时间:"+ item.created_at)
        val artImage = holder.getView<ImageView>(com.renvezo.dietitian.R.id.iv_imag)
        // The click handler is set again on every bind, so a recycled row reports the item it now
        // shows, not an earlier one.
        holder.itemView.findViewById<TextView>(com.renvezo.dietitian.R.id.tv_zhuanfa).setOnClickListener {
            listener.onItemClick(item)
        }

        Glide.with(context).load(item.image).into(artImage)
    }

    interface OnItemClickListener {
        fun onItemClick(item: GetShopGoodsListCResponseModel)
    }

}
