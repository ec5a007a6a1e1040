// Stand-in for PictureSelector v2's PictureSelectionModel (not served). The options the app sets
// for the library's own gallery screen (style, crop, compress, language) have no picker of their
// own here: forResult opens Android's picker (ACTION_GET_CONTENT, several files when the selection
// is multiple), copies each picked file into the app's cache (realPath, the local file to upload)
// and returns them as LocalMedia (path: the picked uri) to the listener, on the main thread.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private static int seq;
    private final PictureSelector selector;
    private final int chooseMode;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    /**
     * These setters ignore their argument and return the model unchanged, so crop, compression,
     * camera, style, language and orientation take no effect, unlike the library, where they
     * configure its own gallery and editing screens.
     */
    public PictureSelectionModel setLanguage(int language) { return this; }
    public PictureSelectionModel setRequestedOrientation(int orientation) { return this; }
    public PictureSelectionModel loadImageEngine(ImageEngine engine) { return this; }
    public PictureSelectionModel isWeChatStyle(boolean on) { return this; }
    public PictureSelectionModel enableCrop(boolean on) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean on) { return this; }
    public PictureSelectionModel setCircleStrokeWidth(int width) { return this; }
    public PictureSelectionModel showCropFrame(boolean on) { return this; }
    public PictureSelectionModel showCropGrid(boolean on) { return this; }
    public PictureSelectionModel cutOutQuality(int quality) { return this; }
    public PictureSelectionModel isWithVideoImage(boolean on) { return this; }
    public PictureSelectionModel previewImage(boolean on) { return this; }
    public PictureSelectionModel rotateEnabled(boolean on) { return this; }
    public PictureSelectionModel imageFormat(String suffix) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel isCamera(boolean on) { return this; }
    public PictureSelectionModel compress(boolean on) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean on) { return this; }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int max) {
        maxVideoSelectNum = max;
        return this;
    }

    private int max() {
        if (selectionMode == PictureConfig.SINGLE) return 1;
        return chooseMode == PictureMimeType.ofVideo() ? maxVideoSelectNum : maxSelectNum;
    }

    public <T> void forResult(OnResultCallbackListener<T> listener) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(PictureMimeType.mimeOf(chooseMode));
        if (chooseMode == PictureMimeType.ofAll()) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        int max = max();
        if (max > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        final Activity activity = selector.activity;
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = selector.activity.getActivityResultRegistry().register(
                "picture_selector_" + (++seq), new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    List<Uri> uris = new ArrayList<>();
                    Intent data = result.getData();
                    if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                        ClipData clip = data.getClipData();
                        if (clip != null) {
                            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                        } else if (data.getData() != null) {
                            uris.add(data.getData());
                        }
                    }
                    List<LocalMedia> picked = new ArrayList<>();
                    for (Uri uri : uris) {
                        // Picks past max() are dropped here without telling the user, whereas the
                        // library's gallery stops selection at the limit.
                        if (picked.size() >= max) break;
                        LocalMedia media = toMedia(activity, uri);
                        if (media != null) picked.add(media);
                    }
                    if (picked.isEmpty()) {
                        listener.onCancel();
                    } else {
                        @SuppressWarnings("unchecked") List<T> out = (List<T>) picked;
                        listener.onResult(out);
                    }
                });
        launcher[0].launch(pick);
    }

    /** The picked file as LocalMedia, copied into the cache so realPath is a readable file. */
    private static LocalMedia toMedia(Activity activity, Uri uri) {
        ContentResolver resolver = activity.getContentResolver();
        String name = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            name = new File(uri.getPath()).getName();
        } else {
            try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst()) name = c.getString(0);
            } catch (Exception ignored) {
            }
        }
        if (name == null || name.isEmpty()) name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) name = "picked";
        String mime = resolver.getType(uri);
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        if (mime == null && ext != null) mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        File dir = new File(activity.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        } catch (Exception e) {
            return null;
        }
        // toMedia sets only path, realPath, file name, mime type and size, while the library also
        // fills dimensions and duration, and cutPath or compressPath when crop or compress was
        // enabled.
        LocalMedia media = new LocalMedia();
        media.setPath(uri.toString());
        media.setRealPath(out.getAbsolutePath());
        media.setFileName(name);
        media.setMimeType(mime);
        media.setSize(out.length());
        return media;
    }
}
