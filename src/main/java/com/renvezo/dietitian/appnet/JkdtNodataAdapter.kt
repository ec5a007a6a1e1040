/*
 * Lists birthday-user items with the given layout but binds no item data, so each row shows only
 * what the layout itself contains.
 */
package com.renvezo.dietitian.appnet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JkdtNodataAdapter(layoutResId: Int, data: List<GetBirthdayUserListDataListResponseModel>) :
    BaseQuickAdapter<GetBirthdayUserListDataListResponseModel, BaseViewHolder>(layoutResId, data.toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: GetBirthdayUserListDataListResponseModel) {
    }
}
