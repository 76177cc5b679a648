// Stand-in for the easeui kit's EaseTitleBar: a title bar built in code — a left button (image),
// the title in the middle, a right button (image).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {
    protected FrameLayout leftLayout;
    protected ImageView leftImage;
    protected FrameLayout rightLayout;
    protected ImageView rightImage;
    protected TextView titleView;

    public EaseTitleBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Custom attributes in the layout XML, such as the title or the left and right images, are not
     * read in this stub, unlike the easeui kit's title bar, which takes them from the attribute
     * set; set them in code instead.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int size = dp(48);
        leftLayout = new FrameLayout(context);
        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftLayout.addView(leftImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftLayout, leftParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightLayout = new FrameLayout(context);
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightLayout.addView(rightImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public FrameLayout getLeftLayout() {
        return leftLayout;
    }

    public FrameLayout getRightLayout() {
        return rightLayout;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
