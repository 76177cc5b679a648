// Stand-in for the picture-selector library's PictureMimeType: the media kinds, as the ints that
// openGallery takes and LocalMedia.getMimeType returns.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    private PictureMimeType() {
    }
}
