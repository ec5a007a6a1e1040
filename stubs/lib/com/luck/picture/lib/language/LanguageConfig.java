// Stand-in for PictureSelector v2's language.LanguageConfig (not served): language codes.
package com.luck.picture.lib.language;

public final class LanguageConfig {
    public static final int CHINESE = 0;
    public static final int TRADITIONAL_CHINESE = 1;
    public static final int ENGLISH = 2;
}
