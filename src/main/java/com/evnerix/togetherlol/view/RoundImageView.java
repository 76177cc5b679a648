/*
 * Clips the canvas to a circle centred in the view, lets ImageView draw inside it, and then
 * restores the canvas.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to a circle (the largest circle that fits the view).
 */
public class RoundImageView extends ImageView {

    /**
     * Reused across draws and reset each time, so onDraw allocates no new Path.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no size or no drawable there is nothing to clip, so drawing proceeds as usual.
        if (width == 0 || height == 0 || getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // Example: a 100x60 view gets a circle centred at (50, 30) with radius 30.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring to the saved count drops the clip, so later drawing on this canvas is not cut
        // to the circle.
        canvas.restoreToCount(save);
    }
}
