/*
 * Binds each order record to a list row, showing its name, product, purchase date and price as
 * labelled text and loading its image with Glide.
 */
package com.renvezo.dietitian.appnet

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R

/**
 *@Class: 订单管理Adapter
 */
class OrderlistAdapter(layoutResId: Int, data: MutableList<GetShopOrderListCResponseModel>) :
    BaseQuickAdapter<GetShopOrderListCResponseModel, BaseViewHolder>(layoutResId, data) {

    /**
     * Every bound view is set again for each item, so a row reused for another order shows no
     * stale text or image.
     */
    override fun convert(holder: BaseViewHolder, item: GetShopOrderListCResponseModel) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_product_name, "购买商品:" + item.product_name)
        holder.setText(R.id.tv_pay_time, "购买日期:" + item.pay_time)
        // The price is appended after the yuan sign exactly as stored, with no rounding or
        // formatting.
        holder.setText(R.id.tv_price, "购买金额: ￥" + item.price)
        Glide.with(context).load(item.image).into(holder.getView<ImageView>(R.id.iv_imag))
    }


}
