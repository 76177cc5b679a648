/*
 * Draws a thin horizontal bar whose filled part is proportional to progress/max. The whole-number
 * percentage is drawn right after the filled part, and the unfilled remainder after the text.
 * setMax and setProgress keep progress within 0..max and request a redraw. onMeasure takes the
 * width from the spec and sets the height to the taller of the bar and the text line, plus
 * padding. onDraw then lays out the bar, the text and the remainder from left to right.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar that shows its percentage as a number at the end of the reached part.
 */
public class NumProgressBar extends View {

    private static final int REACHED_COLOR = Color.parseColor("#0096ff");
    private static final int UNREACHED_COLOR = Color.parseColor("#cccccc");

    /**
     * max only ever holds positive values, because setMax ignores zero and below; this keeps the
     * divisions in onDraw away from zero.
     */
    private int max = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumProgressBar(Context context) {
        this(context, null);
    }

    public NumProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // The bar is 2dp tall and the text has a 3dp gap on each side. The text size uses
        // scaledDensity, so it follows the user's font scale.
        barHeight = 2 * density;
        textOffset = 3 * density;
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(10 * scaledDensity);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // The value is clamped into 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent()))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates, so progress 1 of max 3 shows 33%.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Room for the bar once the text and its two gaps are reserved, so the text never runs
        // past the right padding at 100%. The room is floored at 0 when the view is narrower than
        // the text.
        float usable = right - left - textWidth - 2 * textOffset;
        if (usable < 0) {
            usable = 0;
        }
        float centerY = getHeight() / 2f;
        // Example: left 0, right 200, text width 30, gap 6 gives usable 200-30-12=158; progress 50
        // of 100 puts reachedEnd at 79.
        float reachedEnd = left + usable * progress / max;
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At zero progress no filled part is drawn and the text starts at the left edge.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // Shifts the baseline so the text's ascent-to-descent box is centred on the bar's centre
        // line.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, baseline, textPaint);
        // The unfilled part is drawn only when room is left after the text.
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
