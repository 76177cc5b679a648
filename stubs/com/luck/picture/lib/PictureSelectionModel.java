// Stand-in for the picture-selector library's PictureSelectionModel: the chooser's settings, set
// one call at a time, then forResult starts PictureSelectorActivity for the caller's result.
// Zoom animation, crop frame/grid/circle look, preview, camera entry and "eggs" only change looks
// in a full picker; this chooser takes them and shows its plain list.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    private final PictureSelector mSelector;
    private final int mMimeType;
    private int mSelectionMode = PictureConfig.MULTIPLE;
    private int mMaxSelectNum = 9;
    private boolean mEnableCrop;
    private int mAspectRatioX;
    private int mAspectRatioY;
    private boolean mCompress;
    private int mCompressMode = PictureConfig.SYSTEM_COMPRESS_MODE;
    private ArrayList<LocalMedia> mSelectionMedia = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        mSelector = selector;
        mMimeType = mimeType;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    /** Crop chosen images to the aspect ratio (centre crop). */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        mEnableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        return this;
    }

    /** Write a scaled-down JPEG copy of each chosen image (after cropping). */
    public PictureSelectionModel compress(boolean compress) {
        mCompress = compress;
        return this;
    }

    public PictureSelectionModel compressMode(int compressMode) {
        mCompressMode = compressMode;
        return this;
    }

    /** Media picked before; the chooser starts with them selected. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        mSelectionMedia = selectionMedia == null
                ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionMedia);
        return this;
    }

    public PictureSelectionModel compressGrade(int compressGrade) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    /** Opens the chooser; the result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Activity activity = mSelector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mMimeType);
        intent.putExtra(PictureSelectorActivity.EXTRA_SELECTION_MODE, mSelectionMode);
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX_SELECT_NUM, mMaxSelectNum);
        intent.putExtra(PictureSelectorActivity.EXTRA_ENABLE_CROP, mEnableCrop);
        intent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_X, mAspectRatioX);
        intent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_Y, mAspectRatioY);
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, mCompress);
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS_MODE, mCompressMode);
        intent.putExtra(PictureSelectorActivity.EXTRA_SELECTION, mSelectionMedia);
        activity.startActivityForResult(intent, requestCode);
    }
}
