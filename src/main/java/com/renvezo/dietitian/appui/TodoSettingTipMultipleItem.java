/*
 * Pairs an advance-time model with a view type, ORDINARY_TIME or CUSTOM_TIME, that a multi-type
 * list adapter reads to choose the row layout.
 */
package com.renvezo.dietitian.appui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvezo.dietitian.appnet.GetAdvanceTimeDataListResponseModel;

public class TodoSettingTipMultipleItem implements MultiItemEntity {
    public static final int ORDINARY_TIME = 1;// 平常状态
    public static final int CUSTOM_TIME = 2; //自定义时间

    /**
     * Stored unchecked; any int is accepted.
     */
    private int itemType;

    private GetAdvanceTimeDataListResponseModel getAdvanceTimeResponseModel;

    public TodoSettingTipMultipleItem(int itemType, GetAdvanceTimeDataListResponseModel getAdvanceTimeResponseModel) {
        this.itemType = itemType;
        this.getAdvanceTimeResponseModel = getAdvanceTimeResponseModel;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public GetAdvanceTimeDataListResponseModel getData() {
        return getAdvanceTimeResponseModel;
    }
}
