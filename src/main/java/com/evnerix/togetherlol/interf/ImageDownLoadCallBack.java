/*
 * Callback for an image download: success gives a File or a Bitmap, and failure gives no details.
 */
package com.evnerix.togetherlol.interf;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(File file);

    void onDownLoadSuccess(Bitmap bitmap);

    void onDownLoadFailed();
}
