/*
 * Restyles the picker's text field. Each overridden add path hands the new child to styleChild,
 * which gives any EditText dark grey 16sp text.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * The NumberPicker of the order time and level popups: the shown value is drawn in dark grey at
 * 16sp.
 */
public class OrderNumPicker extends NumberPicker {

    public OrderNumPicker(Context context) {
        super(context);
    }

    public OrderNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderNumPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These overrides also run for children the NumberPicker constructor adds. That works because
     * styleChild reads no field of this class, so it is usable before construction finishes.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        styleChild(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleChild(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleChild(child);
    }

    /**
     * Only sets colour and size, so styling the same child twice, if one add path calls another,
     * changes nothing. Children that are not an EditText are left alone.
     */
    private void styleChild(View child) {
        if (child instanceof EditText) {
            EditText text = (EditText) child;
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
