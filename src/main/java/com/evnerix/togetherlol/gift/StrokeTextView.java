/*
 * A TextView that outlines its text: each draw paints the text once in the stroke color with a
 * thickened, stroked paint, then again in the fill color on top. Colors come from the
 * StrokeTextView styleable when inflated from XML, and from constructor arguments otherwise.
 */
package com.evnerix.togetherlol.gift;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnerix.togetherlol.R;

import java.lang.reflect.Field;

/**
 * 带描边的TextView
 */

public class StrokeTextView extends TextView {

    int fillColor; // 内部填充颜色
    int strokeColor; // 描边颜色
    TextPaint paint;
    private boolean strokeEnabled = true; // 描边是否启用

    public StrokeTextView(Context context, int strokeColor, int fillColor) {
        super(context);
        paint = getPaint();
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = getPaint();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.StrokeTextView);
        // 0xffffff has a zero alpha byte, so a missing attribute yields a fully transparent color.
        fillColor = a.getColor(R.styleable.StrokeTextView_stroke_text_fill_color, 0xffffff);
        strokeColor = a.getColor(R.styleable.StrokeTextView_stroke_text_stroke_color,
                0xffffff);
        a.recycle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle,
                          int strokecolor, int primarycolor) {
        super(context, attrs, defStyle);
        paint = getPaint();
        this.fillColor = primarycolor;
        this.strokeColor = strokecolor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled) {
            // The first pass widens the glyphs by the 1 px stroke; the second pass, with width 0,
            // fills the text over it so only the rim keeps the stroke color.
            setTextColorUseReflection(strokeColor);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            super.onDraw(canvas);

            setTextColorUseReflection(fillColor);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        super.onDraw(canvas);
    }

    /**
     * 使用reflection来改变外观
     */
    private void setTextColorUseReflection(int color) {

        try {
            Field textColorField;
            // Sets TextView's private mCurTextColor directly instead of calling setTextColor,
            // which would invalidate the view from within onDraw; if the field is missing, the
            // exception is printed and only the paint color changes.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }

}
