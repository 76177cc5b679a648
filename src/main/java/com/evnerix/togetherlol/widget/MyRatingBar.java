/*
 * Horizontal row of star images that shows a rating with full, half and empty drawables and lets
 * the user change it by tapping. The constructor reads sizes, drawables, initial rating, step and
 * star count from XML attributes. It then builds one ImageView with a click handler per star and
 * draws the initial rating through setStar. setStar updates the rating field, notifies the
 * listener and redraws every star, and the click handlers read that field back to choose the next
 * value.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnerix.togetherlol.R;

import java.math.BigDecimal;

public class MyRatingBar extends LinearLayout {
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    private Drawable starHalfDrawable;

    /**
     * The drawable setters only affect the next setStar call; stars already drawn keep their
     * images until then.
     */
    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    private int starCount;
    private float starImageSize;
    private float starSpacing;
    private float rating;
    private StepSize stepSize;
    private boolean clickable;
    private OnRatingChangeListener ratingChangeListener;

    /**
     * Overrides the View method to set only the flag that each star's click listener reads at
     * click time, so a change applies to the next tap.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }

    /**
     * Used only when star views are built in the constructor, so calling this afterwards does not
     * resize existing stars.
     */
    public void setStarImageSize(float px) {
        starImageSize = px;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        //TypedArray 是一个数组容器用来存放由R.java文件管理的资源
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // Defaults: size 20, spacing 10, rating 1, step 1 (Full), 5 stars, clickable.
        starImageSize = a.getDimension(R.styleable.RatingBar_rating_star_image_size, 20);
        starSpacing = a.getDimension(R.styleable.RatingBar_rating_star_padding, 10);
        // The initial rating comes from rating_star_step. rating_step_size is mapped through
        // StepSize.fromValue, which throws for values other than 0 or 1.
        rating = a.getFloat(R.styleable.RatingBar_rating_star_step, 1);
        stepSize = StepSize.fromValue(a.getInt(R.styleable.RatingBar_rating_step_size, 1));
        // 星星个数
        starCount = a.getInteger(R.styleable.RatingBar_rating_star_count, 5);
        //根据传过来的drawable转化为相应的类型
        starEmptyDrawable = a.getDrawable(R.styleable.RatingBar_rating_star_empty);
        starFillDrawable = a.getDrawable(R.styleable.RatingBar_rating_star_fill);
        starHalfDrawable = a.getDrawable(R.styleable.RatingBar_rating_star_half);
        clickable = a.getBoolean(R.styleable.RatingBar_rating_clickable, true);

        a.recycle();

        for (int i = 0; i < starCount; i++) {
            final ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable); //初始化设置为empty
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果可以点击
                    if (clickable) {
                        // rate becomes the index of the last star drawn non-empty. For example,
                        // 2.5 gives 2 (the half star), and a whole rating like 3.0 drops to 2
                        // because index 2 is the last full star. A rating of 0 gives -1, so any
                        // tap counts as past it.
                        int rate = (int) rating;  //得到当前分数
                        BigDecimal bigDecimal = new BigDecimal(Float.toString(rating));
                        BigDecimal minus = bigDecimal.subtract(new BigDecimal(Integer.toString(rate)));
                        if(minus.floatValue()==0f){ //传过来如果是3.0就存在相减为0的情况，而不是0.5
                            rate=rate-1;
                        }

                        // Tapping a star after or before the last drawn one sets the rating to
                        // that star's position; for example, index 4 gives 5.
                        if (indexOfChild(v) > rate) { //如果点击的是rate后面的图片
                            setStar(indexOfChild(v)+1); //则直接设置你点击图片的位置
                        } else if (indexOfChild(v) == rate) {//当你点击的图片就是当前rate所在图片时，如果是stepsize就可以移动半格
                            if (stepSize != StepSize.Full) { //如果是full就不需要移动改变半格的情况嘛
                                // In half steps, tapping the last drawn star toggles it by
                                // comparing its drawable's constant state with the half drawable.
                                // From 3.0, tapping index 2 gives 2.5, and tapping it again gives
                                // 3.0.
                                if(imageView.getDrawable().getCurrent().getConstantState().equals(starHalfDrawable.getConstantState())){
                                    //如果你点击的这个位置上是半格，则直接设置为全格
                                    setStar(indexOfChild(v) + 1);
                                }else{//否则设置为半格
                                    setStar(indexOfChild(v)+0.5f);
                                }

                            }
                        } else { //如果点击的是rate前面的图片，则直接移动到你点击的图片上的位置即可
                            setStar(indexOfChild(v) + 1);
                        }
                    }
                }
            });
            addView(imageView); //添加starCount个星星
        }
        //效果就是 设置一开始rate，就替换相应的drawable的部分
        setStar(rating); //rating是默认的评分参数
    }

    // 创建一个星星ImageView
    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        // Each star is a square of starImageSize rounded to pixels, with starSpacing as its right
        // margin, so the last star also has trailing space.
        LayoutParams params = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        params.setMargins(0, 0, Math.round(starSpacing), 0);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        //图片居中，按比例扩大至超过背景边界，居中显示，为超过部分会被剪切
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }


    //设置评分并刷新星星图片
    public void setStar(float rating) {
        //通知评分等级改变时的监听器
        if (ratingChangeListener != null) {
            // The listener is called with the raw value before the field and images change.
            ratingChangeListener.onRatingChanged(rating);
        }
        this.rating = rating;
        int rate = (int) rating;
        // A BigDecimal built from Float.toString gives the exact decimal fractional part, so 2.5
        // yields 0.5 rather than a binary rounding remainder.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(rating));
        BigDecimal minus = bigDecimal.subtract(new BigDecimal(Integer.toString(rate)));
        //整数部分设置fill
        for (int i = 0; i < rate; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(starFillDrawable);//光星的填充图片
        }
        //把多余的置为空
        for (int i = rate; i < starCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(starEmptyDrawable);
        }
        //如果rating有小数部分，则设置为半格图片
        if (minus.floatValue() > 0f) {
            ImageView imageView = (ImageView) getChildAt(rate);
            imageView.setImageDrawable(starHalfDrawable);
        }

    }

    //评分等级改变时的监听器
    public interface OnRatingChangeListener {
        void onRatingChanged(float rating);
    }

    //步长：半格或整格
    public enum StepSize {
        Half(0),
        Full(1);

        int value;

        //传value值进来
        StepSize(final int value) {
            this.value = value;
        }

        //根据value值返回StepSize枚举类型
        public static StepSize fromValue(final int value) {
            // Maps the attribute value: 0 gives Half and 1 gives Full.
            for (final StepSize stepSize : StepSize.values()) {
                if (stepSize.value == value) {
                    return stepSize;
                }
            }

            throw new IllegalArgumentException();
        }
    }
}
