/*
 * Draws a pulsing ripple: rippleCount filled circles stacked at the center of this RelativeLayout,
 * each scaling from full size to scale and fading 0.1 to 1 to 0.1, repeating forever. Construction
 * reads the XML attributes, builds one shared Paint, then adds the circles and their animators to
 * a single AnimatorSet; nothing is built in the layout editor. Circles start GONE; start reveals
 * them and starts the set, stop ends it, and the running flag turns repeated start or stop calls
 * into no-ops. Each circle's start is offset by duration / rippleCount so the rings run out of
 * phase.
 */
package com.evnerix.togetherlol.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.evnerix.togetherlol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 按钮波纹效果
 */
public class RippleAnimation extends RelativeLayout {

    private AnimatorSet animatorSet = new AnimatorSet();
    private List<Animator> animators = new ArrayList<>();

    private static final int DEFAULT_COUNT = 3;
    private static final int DEFAULT_DURATION = 2000;//ms
    private static final float DEFAULT_SCALE = 0.3f;
    private static final int DEFAULT_COLOR = R.color.themeColor;
    /**
     * Used as the getDimension fallback, so it is taken as pixels, not dp.
     */
    private static final float DEFAULT_RADIUS = 27f;

    private int rippleCount;//波纹的个数，即有几个圆
    private int duration;//定义动画执行时长
    private float scale;//定义圆从中心缩放的范围
    private int color;//波纹颜色
    private float radius;//波纹的初始半径

    private Paint paint;

    /**
     * Start offset between successive circles, set in createRipples.
     */
    private int delay;
    private boolean running;


    public RippleAnimation(Context context) {
        super(context);
        init(context,null);
    }

    public RippleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RippleAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no attributes, paint or circles are set up.
        if(isInEditMode()){
            return;
        }
        // readAttributes applies the DEFAULT_ values; attrs may be null, as from the context-only
        // constructor.
        readAttributes(context,attrs);
        initPaint();
        createRipples();

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleAnimation);
        rippleCount = typedArray.getInt(R.styleable.RippleAnimation_ripple_count,DEFAULT_COUNT);
        duration = typedArray.getInt(R.styleable.RippleAnimation_ripple_duration,DEFAULT_DURATION);
        scale = typedArray.getFloat(R.styleable.RippleAnimation_ripple_scale,DEFAULT_SCALE);
        color = typedArray.getColor(R.styleable.RippleAnimation_ripple_color,getResources().getColor(DEFAULT_COLOR));
        radius = typedArray.getDimension(R.styleable.RippleAnimation_ripple_radius,DEFAULT_RADIUS);

        typedArray.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        // Must follow setColor, which replaces the alpha with the color's own.
        paint.setAlpha(100);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private void createRipples(){
        // The cast binds to radius before doubling: a radius of 27.6 gives a 54 px box.
        LayoutParams rippleParams = new LayoutParams((int)radius * 2 , (int) radius * 2);
        rippleParams.addRule(CENTER_IN_PARENT);

        // Integer division: 2000 ms over 3 circles gives 666 ms, so the circles start at 0, 666
        // and 1332 ms; a rippleCount of 0 makes this throw ArithmeticException.
        delay = duration / rippleCount;

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        for(int i = 0; i < rippleCount; i++){
            RippleCircleView rippleCircleView = new RippleCircleView(getContext());
            addView(rippleCircleView,rippleParams);
            createAnimators(rippleCircleView,i);
        }
        // All animators start together; the stagger comes only from each one's own start delay.
        animatorSet.playTogether(animators);
    }

    private void createAnimators(RippleCircleView rippleView,int index){
        //从原大小向x轴方向scale倍
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(rippleView,"scaleX",1.0F,scale);
        scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnim.setRepeatMode(ObjectAnimator.RESTART);
        // The start delay applies before the first run only; repeats restart without it, so the
        // phase offset between circles persists.
        scaleXAnim.setStartDelay(index * delay);
        scaleXAnim.setDuration(duration);
        animators.add(scaleXAnim);

        //从原大小向Y轴方向scale倍
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(rippleView,"scaleY",1.0F,scale);
        scaleYAnim.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim.setStartDelay(index * delay);
        scaleYAnim.setDuration(duration);
        animators.add(scaleYAnim);

        //alpha变化从0.1 变 1.0 又 变 0.1
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rippleView,"alpha",new float[]{0.1F,1F,0.1F});
        alphaAnim.setDuration(duration);
        alphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnim.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnim.setStartDelay(delay * index);
        animators.add(alphaAnim);
    }

    private void showRipples(){
        int count = getChildCount();
        for(int i = 0; i < count; i++){
            View view = getChildAt(i);
            if(view instanceof RippleCircleView){
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    public void start(){
        if(!running){
            //显示波纹点
            showRipples();
            animatorSet.start();
            running = true;
        }
    }

    public void stop(){
        if(running){
            // The circles are not hidden again, so they stay visible after stop.
            animatorSet.end();
            running = false;
        }
    }




    private class RippleCircleView extends View{

        public RippleCircleView(Context context) {
            super(context);
            setVisibility(View.GONE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Log.i("", "onDraw: mrippleradius: "+radius);
            // Centered in the 2*radius box; with a fractional radius the box is truncated, so the
            // circle's edge can be clipped.
            canvas.drawCircle(radius, radius, radius, paint);
        }

    }
}
