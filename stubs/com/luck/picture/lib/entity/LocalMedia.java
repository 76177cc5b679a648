// Stand-in for the picture-selector library's LocalMedia: one chosen image or video, with the paths
// of its original, its cropped copy and its compressed copy.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;
    /** PictureMimeType.ofImage() or ofVideo(). */
    private int mimeType;
    /** Video length in milliseconds; 0 for images. */
    private long duration;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, int mimeType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "LocalMedia{path=" + path + ", cutPath=" + cutPath + ", compressPath=" + compressPath
                + ", isCut=" + isCut + ", compressed=" + compressed + ", mimeType=" + mimeType
                + ", duration=" + duration + "}";
    }
}
