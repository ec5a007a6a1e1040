// Stand-in for PictureSelector v2's PictureMimeType (not served): the choose modes.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() { return 0; }
    public static int ofImage() { return 1; }
    public static int ofVideo() { return 2; }
    public static int ofAudio() { return 3; }

    /** The content type Android's picker is asked for. */
    public static String mimeOf(int chooseMode) {
        switch (chooseMode) {
            case 1: return "image/*";
            case 2: return "video/*";
            case 3: return "audio/*";
            default: return "*/*";
        }
    }
}
