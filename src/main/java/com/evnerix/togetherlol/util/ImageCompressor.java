/*
 * Reads the image twice through the content resolver: a first pass reads only the bounds, a
 * power-of-two sample size is chosen from them, and a second pass decodes at that sample size. An
 * exact scale then brings the result within the limits.
 */
package com.evnerix.togetherlol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image (by content or file Uri) no larger than a maximum size: sampled down while
 * decoding, then scaled to fit within maxWidth x maxHeight keeping its aspect ratio. Returns null
 * when the image cannot be read.
 */
public class ImageCompressor {

    public static class CompressConfig {
        public Uri sourceUri;
        public int maxWidth;
        public int maxHeight;
    }

    public Bitmap compress(Context context, CompressConfig config) {
        if (config == null || config.sourceUri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        if (!decode(context, config.sourceUri, options, null)) {
            return null;
        }
        // A limit of zero or less falls back to the image's own size on that side.
        int maxWidth = config.maxWidth > 0 ? config.maxWidth : options.outWidth;
        int maxHeight = config.maxHeight > 0 ? config.maxHeight : options.outHeight;
        int sample = 1;
        // Doubles the sample while halving again would still leave either side at or above its
        // limit: a 4000x3000 image with limits 1000x1000 stops at sample 4, giving about 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        Bitmap[] result = new Bitmap[1];
        if (!decode(context, config.sourceUri, decodeOptions, result) || result[0] == null) {
            return null;
        }
        Bitmap bitmap = result[0];
        // Scale is below 1 only when the sampled bitmap still exceeds a limit, so images are never
        // enlarged.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can hand back its input unchanged, so the source is recycled only
            // when a new bitmap came back.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Returns true whenever the stream opened, even if decoding produced no bitmap; out is a
     * one-slot array that carries the decoded bitmap back.
     */
    private boolean decode(Context context, Uri uri, BitmapFactory.Options options, Bitmap[] out) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (out != null) {
                out[0] = bitmap;
            }
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
