// Stand-in for the picture-selector library's PictureConfig: request code, selection modes, media
// types and compression modes used with PictureSelector.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** The request code the callers pass to forResult and look for in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /** Scale down and re-encode with the platform codec. */
    public static final int SYSTEM_COMPRESS_MODE = 1;
    /** Scale down harder and re-encode at a lower quality. */
    public static final int LUBAN_COMPRESS_MODE = 2;

    private PictureConfig() {
    }
}
