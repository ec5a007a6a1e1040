/*
 * Feeds banner images to Glide, which loads each path asynchronously into the given ImageView.
 */
package com.renvezo.dietitian.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The application context ties the request to the app's lifetime instead of to the calling
        // activity.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}
