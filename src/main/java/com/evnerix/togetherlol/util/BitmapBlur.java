/*
 * Blurs a mutable ARGB_8888 copy by running a horizontal box average, then a vertical one, three
 * times. The passes alternate between the pixel array and one buffer of the same size, and the
 * result is written back into the copy.
 */
package com.evnerix.togetherlol.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java (three box-blur passes, close to a Gaussian blur), for the blurred
 * room background. The radius is capped to the bitmap size; the source is not changed.
 */
public class BitmapBlur {

    /**
     * Each pass uses a third of the radius, since three box passes add up. For example, radius 25
     * gives r = 8, a window of 17 pixels per pass. A radius below 3 gives r = 0, and the copy is
     * returned unblurred.
     */
    public static Bitmap blurWithJava(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = Math.min(radius / 3, Math.max(w, h) / 2);
        if (r < 1) {
            return bitmap;
        }
        // The horizontal pass writes into buffer and the vertical pass writes back into pixels, so
        // pixels holds the result after each pass.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, buffer, w, h, r);
            boxBlurVertical(buffer, pixels, w, h, r);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Each output pixel is the truncated per-channel average over the window, clipped at the row
     * ends. At x = 0 with r = 8, only 9 pixels are averaged. The cost is about w*h*(2r+1) reads.
     */
    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) {
                    int p = in[row + k];
                    // The unsigned shift keeps alpha in 0 to 255 even when its top bit is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[row + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /**
     * Works like boxBlurHorizontal, but down each column, stepping w entries per row.
     */
    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) {
                    int p = in[k * w + x];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
