// Stand-in for PictureSelector v2 (com.github.LuckSiege.PictureSelector, not served): the entry
// point the app calls. It opens Android's own picker (see PictureSelectionModel) and hands back the
// picked files as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

public final class PictureSelector {
    final ComponentActivity activity;

    private PictureSelector(Activity activity) {
        this.activity = (ComponentActivity) activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity());
    }

    /** chooseMode: PictureMimeType.ofAll/ofImage/ofVideo/ofAudio. */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }
}
