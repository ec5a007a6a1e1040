package com.example.picturedrag.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述: 动态接口回调
 */
public interface OnNineGridViewListener {
    /**
     * 点击了添加图片
     *
     * @param index 位置
     */
    void onAddPic(int index);

    /**
     * Loading of url into imageView is left to the implementer, which also gets the context for
     * it.
     */
    void onDisplayImg(Context context, String url, ImageView imageView);

    /**
     * 移除某张图片
     *
     * @param uri      图片路径
     * @param position 图片位置
     */
    void onDeletePic(String uri, int position);

    /**
     * 点击了图片
     *
     * @param uri      图片路径
     * @param position 图片位置
     */
    void onClickPic(String uri, int position);

    /**
     * 图片或视频长按事件
     *
     * @param uri      图片路径
     * @param position 图片位置
     */
    void onLongClickPic(RecyclerView.ViewHolder viewHolder, String uri, int position);
}
