// Stand-in for the picture-selector library's PictureFileUtils: the cache folder where the picker
// writes cropped and compressed copies, and its clean-up.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private static final String CACHE_DIR = "picture_selector";

    /** The folder of cropped and compressed copies (created when missing). */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the cropped and compressed copies the picker made. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private PictureFileUtils() {
    }
}
