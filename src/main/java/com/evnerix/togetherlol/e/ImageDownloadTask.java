/*
 * Downloads an image at full size with Glide, writes it as a PNG into a Ttbigimage folder and
 * reports the outcome through a callback on the same thread. run blocks on Glide's get(), so the
 * task is meant for a background thread. saveBitmap sets savedFile, and run's finally block checks
 * that file to choose success or failure. loadSampledBitmap separately decodes a local file,
 * shrinking it when either side exceeds 562 pixels.
 */
package com.evnerix.togetherlol.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.evnerix.togetherlol.interf.ImageDownLoadCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读取大图的线程Task
 */
public class ImageDownloadTask implements Runnable {

    private String url;
    private ImageDownLoadCallBack callback;
    private Context context;
    /**
     * Set by saveBitmap to the target file; run reads it afterwards to decide whether the save
     * produced a file.
     */
    private File savedFile;

    public ImageDownloadTask(Context context, String url, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callback = callBack;
        this.context = context;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // SIZE_ORIGINAL on both sides asks for the source dimensions, and get() blocks until
            // the bitmap is ready or throws.
            bitmap = Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            if(bitmap != null)
            saveBitmap(context,bitmap,url);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Success needs both a decoded bitmap and the saved file on disk, so a bitmap whose
            // write failed is reported as a failure.
            if (bitmap != null && savedFile.exists())
                callback.onDownLoadSuccess(bitmap);
            else
                callback.onDownLoadFailed();
        }

    }
    private void saveBitmap(Context context,Bitmap bitmap,String url) {
        String filePath;
        // Uses external storage when it is mounted, otherwise a fixed folder under the app's data
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdDir = Environment.getExternalStorageDirectory();
            filePath = sdDir.getAbsolutePath() + "/Ttbigimage";
        } else
            filePath = "/data/data/com.evnerix.togetherlol/Ttbigimage";
        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
        String imageName = getImageName(url);

        // An existing file with the same name is overwritten.
        this.savedFile = new File(file, imageName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savedFile);
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Takes the text after the last slash, for example a/b/c.png gives c.png; a url with no slash
     * is returned whole.
     */
    private String getImageName(String url) {
        String[] split = url.split("/");
        Log.i("", "getImageName: split[split.length-1]:" + split[split.length-1]);
        return split[split.length-1];
    }


    final int maxWidth = 562;
    final int maxHeight = 562;

    public Bitmap loadSampledBitmap(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(url, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        if (imageWidth > maxWidth || imageHeight > maxHeight) {
            int widthSampleSize = imageWidth / maxWidth;
            int heightSampleSize = imageHeight / maxHeight;
            // For example, an image of 1200 by 800 gives 1200/562 = 2 and 800/562 = 1, so the
            // larger factor 2 is used.
            int sampleSize = widthSampleSize > heightSampleSize ? widthSampleSize
                    : heightSampleSize;

            //设置压缩比
            options.inSampleSize = sampleSize;
        }
        // Must be reset so that the second decode returns real pixels.
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(url, options);
        return bitmap;
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int widthSampleSize = bitmapWidth / maxWidth;
        int heightSampleSize = bitmapHeight / maxHeight;
        float scale = widthSampleSize > heightSampleSize ? widthSampleSize
                : heightSampleSize;

        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                .getHeight(), matrix, true);

        return bitmap;
    }
}
