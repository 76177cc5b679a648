/*
 * Draws a bitmap in place of a text range and widens the line so the bitmap fits. getSize reports
 * the bitmap width and, when given metrics, grows ascent and descent for the chosen alignment.
 * draw places the bitmap by the same rule, so the space reserved and the spot painted agree.
 */
package com.evnerix.togetherlol.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Shows a bitmap in place of its text range. The vertical alignment is one of ALIGN_BOTTOM (0),
 * ALIGN_BASELINE (1) or ALIGN_CENTER (2, centred on the line's text).
 */
public class BitmapSpan extends ReplacementSpan {

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;

    private final Bitmap bitmap;
    /**
     * Any value other than ALIGN_BASELINE or ALIGN_CENTER takes the bottom-aligned branches in
     * both getSize and draw.
     */
    private final int verticalAlignment;

    public BitmapSpan(Bitmap bitmap, int verticalAlignment) {
        this.bitmap = bitmap;
        this.verticalAlignment = verticalAlignment;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int height = bitmap.getHeight();
        // fm is null when only the width is wanted. The metrics are only ever widened past the
        // text's own.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            if (verticalAlignment == ALIGN_CENTER) {
                // Example: ascent -20 and descent 5 give textCenter -7 (integer division). A 30px
                // bitmap then gives ascent min(-20, -22) = -22 and descent max(5, 8) = 8.
                int textCenter = (pfm.descent + pfm.ascent) / 2;
                fm.ascent = Math.min(pfm.ascent, textCenter - height / 2);
                // height - height / 2 puts the odd pixel below, so a 31px bitmap spans 15 above
                // the centre and 16 below it.
                fm.descent = Math.max(pfm.descent, textCenter + height - height / 2);
            } else if (verticalAlignment == ALIGN_BASELINE) {
                fm.ascent = Math.min(pfm.ascent, -height);
                fm.descent = pfm.descent;
            } else {
                fm.ascent = Math.min(pfm.ascent, pfm.descent - height);
                fm.descent = pfm.descent;
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return bitmap.getWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int height = bitmap.getHeight();
        float drawTop;
        if (verticalAlignment == ALIGN_CENTER) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Same centre as getSize, but in float and measured from the baseline y.
            drawTop = y + (pfm.descent + pfm.ascent) / 2f - height / 2f;
        } else if (verticalAlignment == ALIGN_BASELINE) {
            drawTop = y - height;
        } else {
            drawTop = bottom - height;
        }
        canvas.drawBitmap(bitmap, x, drawTop, paint);
    }
}
