/*
 * Wraps one teletext list record as a multi-type list entry and derives its view type from the
 * record's teletext_type string at each getItemType call. "1", "2" and "3" map to PICTURE, VIDEO
 * and TEXT, and any other string maps to 100.
 */
package com.renvezo.dietitian.appui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvezo.dietitian.appnet.GetTeletextListCResponseModel;

/**
* 图文01
* 视频02
* 文本03
*/
public class TuanduiFabulist2MultipleItem implements MultiItemEntity {

    public static final int PICTURE = 1;
    public static final int VIDEO = 2;
    public static final int TEXT = 3;

    private int itemType;
    private GetTeletextListCResponseModel getTeletextListCResponseModel;
    /**
     * Only the record is stored, so getItemType's result depends on the record and not on the
     * itemType argument.
     */
    public TuanduiFabulist2MultipleItem(int itemType, GetTeletextListCResponseModel getOriginalListResponseModel) {
        this.getTeletextListCResponseModel = getOriginalListResponseModel;
    }

    @Override
    public int getItemType() {
        // teletext_type must be non-null, because equals is called on it and a null value throws
        // NullPointerException here.
        if(getTeletextListCResponseModel.getTeletext_type().equals("1")){
            return PICTURE;
        }else if(getTeletextListCResponseModel.getTeletext_type().equals("2")){
            return VIDEO;
        }else if(getTeletextListCResponseModel.getTeletext_type().equals("3")){
            return TEXT;
        }else {
            return 100;
        }

    }

    public GetTeletextListCResponseModel getData() {
        return getTeletextListCResponseModel;
    }
}
