/*
 * Radio button whose left, top, right and bottom compound drawables can be given explicit pixel
 * sizes through XML attributes. initAttributes reads the sizes and drawables from the
 * SuperRadioButton styleable, then passes the drawables to the overridden
 * setCompoundDrawablesWithIntrinsicBounds. That override sizes each drawable from the stored width
 * and height, falling back to the drawable's own size. Because the override reads the stored size
 * fields, any later call from code gets the same sizing.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.evnerix.togetherlol.R;

public class SuperRadioButton
        extends RadioButton {

    /**
     * Sizes are in pixels. A value of 0, meaning the attribute was not set, tells the override to
     * fall back to the drawable's own dimension.
     */
    private int topWidth;
    private int topHeight;
    private int bottomWidth;
    private int bottomHeight;
    private int rightWidth;
    private int rightHeight;
    private int leftWidth;
    private int leftHeight;
    /**
     * Drawables read from XML; each stays null when its attribute is absent.
     */
    private Drawable topDrawable;
    private Drawable bottomDrawable;
    private Drawable rightDrawable;
    private Drawable leftDrawable;

    public SuperRadioButton(Context context) {
        super(context);

        // There is no AttributeSet here, so initAttributes returns at once and no sizes or
        // drawables are applied.
        initAttributes(context, null);
    }

    public SuperRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public SuperRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    /** 初始化对应属性 */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes nothing is read and no compound drawables are set by this method.
        if(null == attrs) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperRadioButton);

        // getIndexCount and getIndex walk only the attributes actually present, so unset sizes
        // keep their field default of 0.
        int indexCount = a.getIndexCount();
        for(int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);

            switch(attr) {
                case R.styleable.SuperRadioButton_srb_top_width:
                    // getDimension already returns pixels, which are rounded half up, e.g.
                    // 24.6 + 0.5 = 25.1, stored as 25. Only attributes present in XML reach this
                    // loop, so the 20 default is a fallback only.
                    topWidth = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                case R.styleable.SuperRadioButton_srb_top_height:
                    topHeight = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                case R.styleable.SuperRadioButton_srb_bottom_width:
                    bottomWidth = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                case R.styleable.SuperRadioButton_srb_bottom_height:
                    bottomHeight = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                case R.styleable.SuperRadioButton_srb_right_width:
                    rightWidth = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                case R.styleable.SuperRadioButton_srb_right_height:
                    rightHeight = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                case R.styleable.SuperRadioButton_srb_left_width:
                    leftWidth = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                case R.styleable.SuperRadioButton_srb_left_height:
                    leftHeight = (int)(a.getDimension(attr, 20.0f) + 0.5f);
                    break;
                // Sizes and drawables may appear in any order in XML. The drawables are applied
                // only after the loop, so every size is already known when bounds are set.
                case R.styleable.SuperRadioButton_srb_top_drawable:
                    topDrawable = a.getDrawable(attr);
                    break;
                case R.styleable.SuperRadioButton_srb_bottom_drawable:
                    bottomDrawable = a.getDrawable(attr);
                    break;
                case R.styleable.SuperRadioButton_srb_right_drawable:
                    rightDrawable = a.getDrawable(attr);
                    break;
                case R.styleable.SuperRadioButton_srb_left_drawable:
                    leftDrawable = a.getDrawable(attr);
                    break;
                default:
                    break;
            }
        }
        // Returns the TypedArray for reuse; it must not be read after this call.
        a.recycle();

        //  设置CompoundDrawable
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    /**
     * Sets explicit bounds on each non-null drawable and then calls setCompoundDrawables, which
     * uses those bounds. A null side is left without bounds.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        //  重新设置CompoundDrawable的bound
        if(null != left) {
            // A positive stored size wins; otherwise width falls back to the intrinsic width and
            // height to the minimum height. Example: leftWidth 25 and leftHeight 0 on a drawable
            // with intrinsic and minimum size 48 give bounds (0, 0, 25, 48).
            left.setBounds(0, 0, leftWidth <= 0 ? left.getIntrinsicWidth() : leftWidth, leftHeight <= 0
                    ? left.getMinimumHeight()
                    : leftHeight);
        }
        if(null != right) {
            right.setBounds(0, 0, rightWidth <= 0 ? right.getIntrinsicWidth() : rightWidth, rightHeight <= 0
                    ? right.getMinimumHeight()
                    : rightHeight);
        }
        // Top and bottom follow the same rule, and each side uses only its own width and height
        // fields.
        if(null != top) {
            top.setBounds(0, 0, topWidth <= 0 ? top.getIntrinsicWidth() : topWidth, topHeight <= 0
                    ? top.getMinimumHeight()
                    : topHeight);
        }
        if(null != bottom) {
            bottom.setBounds(0, 0, bottomWidth <= 0 ? bottom.getIntrinsicWidth() : bottomWidth, bottomHeight <= 0
                    ? bottom.getMinimumHeight()
                    : bottomHeight);
        }

        //  跟新CompoundDrawable
        setCompoundDrawables(left, top, right, bottom);
    }
}
