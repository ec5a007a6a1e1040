/*
 * Pairs a cancellation-reason model with a view type, ORDINARY_REASON or CUSTOM_REASON, that a
 * multi-type list adapter reads to choose the row layout.
 */
package com.renvezo.dietitian.appui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvezo.dietitian.appnet.GetReasonforcancellationListResponseModel;

public class ReasonforcancellationMultipleItem implements MultiItemEntity {
    public static final int ORDINARY_REASON = 1;// 平常状态
    public static final int CUSTOM_REASON = 2; //自定义原因

    /**
     * Stored as passed in; nothing checks that it matches one of the two constants.
     */
    private int itemType;

    private GetReasonforcancellationListResponseModel getReasonforcancellationListResponseModel;

    public ReasonforcancellationMultipleItem(int itemType, GetReasonforcancellationListResponseModel getReasonforcancellationListResponseModel) {
        this.itemType = itemType;
        this.getReasonforcancellationListResponseModel = getReasonforcancellationListResponseModel;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public GetReasonforcancellationListResponseModel getData() {
        return getReasonforcancellationListResponseModel;
    }
}
