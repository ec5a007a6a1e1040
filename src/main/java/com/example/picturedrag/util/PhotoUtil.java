/*
 * Opens the image picker as a gallery without a camera tile, in single mode for one picture or
 * multiple mode for more, and turns the pictures chosen into their real file paths. Those paths go
 * to the listener set by setListener through takeAlbum; a cancel or an empty result reaches no
 * one. The listener must be set before the picker returns, since the callback reads the field only
 * then.
 */
package com.example.picturedrag.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.GlideEngine;

/**
 * Picks pictures from the album with the picture picker and hands their local paths (an
 * ArrayList, as the callers forward it as "piclist") to the listener.
 */
public class PhotoUtil {
    private OnPhotoListener listener;

    public interface OnPhotoListener {
        void takeAlbum(List<String> lis);

        void takePhoto(List<String> lis);
    }

    public void setListener(OnPhotoListener listener) {
        this.listener = listener;
    }

    /** Opens the album for up to maxCount pictures. */
    public void takeAlbum(Activity activity, int maxCount) {
        // A null activity or a count of zero or less opens nothing; maxCount 1 picks SINGLE mode,
        // and 3 picks MULTIPLE with at most three pictures.
        if (activity == null || maxCount <= 0) return;
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(maxCount > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(maxCount)
                .isCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (LocalMedia m : result) paths.add(m.getRealPath());
                        if (listener != null && !paths.isEmpty()) listener.takeAlbum(paths);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
