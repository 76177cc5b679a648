// Stand-in for the number-picker library's NumberPickerView: a vertical picker showing the value
// before, the current value (highlighted) and the value after; tapping the one before or after
// moves to it and tells the change listener. Values run from min to max, shown as the displayed
// values when given.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPickerView extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final TextView mPrevious;
    private final TextView mCurrent;
    private final TextView mNext;
    private String[] mDisplayedValues;
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private OnValueChangeListener mListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mPrevious = addRow(context, 14, 0xFF999999);
        mCurrent = addRow(context, 17, 0xFF333333);
        mCurrent.setTypeface(null, Typeface.BOLD);
        mNext = addRow(context, 14, 0xFF999999);
        mPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(mValue - 1);
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(mValue + 1);
            }
        });
        refresh();
    }

    private TextView addRow(Context context, int textSize, int color) {
        TextView row = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(textSize);
        row.setTextColor(color);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        refresh();
    }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        mValue = clamp(mValue);
        refresh();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > mMaxValue) {
            mMinValue = mMaxValue;
        }
        mValue = clamp(mValue);
        refresh();
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /** Sets the value without telling the listener. */
    public void setValue(int value) {
        mValue = clamp(value);
        refresh();
    }

    public int getValue() {
        return mValue;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    private void changeTo(int value) {
        if (value < mMinValue || value > mMaxValue || value == mValue) {
            return;
        }
        int old = mValue;
        mValue = value;
        refresh();
        if (mListener != null) {
            mListener.onValueChange(this, old, value);
        }
    }

    private int clamp(int value) {
        return Math.max(mMinValue, Math.min(mMaxValue, value));
    }

    private String label(int value) {
        if (value < mMinValue || value > mMaxValue) {
            return "";
        }
        int index = value - mMinValue;
        if (mDisplayedValues != null && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(value);
    }

    private void refresh() {
        mPrevious.setText(label(mValue - 1));
        mCurrent.setText(label(mValue));
        mNext.setText(label(mValue + 1));
    }
}
