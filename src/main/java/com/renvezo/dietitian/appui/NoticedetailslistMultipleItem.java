/*
 * Pairs one notice-list model with a view-type code that a multi-type list adapter reads through
 * getItemType to pick the row layout.
 */
package com.renvezo.dietitian.appui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvezo.dietitian.appnet.GetUserGroupFeaturelistResponseModel;

public class NoticedetailslistMultipleItem implements MultiItemEntity {
    public static final int GROUP_BUILDING_PRIVILEGE = 1;// 建群权限
    public static final int GROUP_DISSOLUTION = 2; //解散群聊
    public static final int COMMUNICATION_APPLICATION = 3; //通讯申请
    public static final int INCOMING_NOTIFICATION = 4; //入群通知
    public static final int CLUSTER_APPLICATION = 5; //入群申请
    public static final int NOTICE = 6;

    /**
     * Expected to be one of the six constants above; the constructor stores it unchecked.
     */
    private int itemType;

    private GetUserGroupFeaturelistResponseModel noticedetailslistModel;


    public NoticedetailslistMultipleItem(int itemType, GetUserGroupFeaturelistResponseModel noticedetailslistModel) {

        this.itemType = itemType;

        this.noticedetailslistModel = noticedetailslistModel;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Returns the wrapped model as given, which may be null.
     */
    public GetUserGroupFeaturelistResponseModel getData() {
        return noticedetailslistModel;
    }
}
