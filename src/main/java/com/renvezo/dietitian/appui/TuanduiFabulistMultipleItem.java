/*
 * Pairs one original-list data record with a view type that the caller chooses, for a multi-type
 * list adapter. The type is fixed at construction and returned unchanged. The constants use 1 for
 * a small picture, 2 for no picture and 3 for a big picture.
 */
package com.renvezo.dietitian.appui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvezo.dietitian.appnet.GetOriginalListDataListResponseModel;

/**
* 无图片
* 小图片
* 图片
*/
public class TuanduiFabulistMultipleItem implements MultiItemEntity {

    public static final int TEXT_NO_PICTURE = 2;
    public static final int TEXT_BIG_PICTRUE = 3;
    public static final int TEXT_SMALL_PICTURE = 1;


    private int itemType;
    private GetOriginalListDataListResponseModel getOriginalListResponseModel;
    /**
     * itemType is not checked against the three constants, so any int passed here becomes the view
     * type.
     */
    public TuanduiFabulistMultipleItem(int itemType, GetOriginalListDataListResponseModel getOriginalListResponseModel) {
        this.itemType = itemType;
        this.getOriginalListResponseModel = getOriginalListResponseModel;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public GetOriginalListDataListResponseModel getData() {
        return getOriginalListResponseModel;
    }
}
