/*
 * A text-only vertical wheel picker over a list of strings, using the same drag, rotation and
 * settle mechanics as the category picker but a 3.2-unit item step. Dragging adds to scrollOffset
 * and rotates the list by one whenever it passes half a step, leaving selectedIndex on the same
 * slot. Release schedules a 10 ms timer task whose messages let the handler ease the offset to
 * zero by 2 px per tick before reporting the centered string. Nothing is drawn until onMeasure has
 * run and the list holds at least one item.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView2 extends View {
    public static final String TAG = "PickerView2";
    private OnStringSelectListener listener;
    private List<String> items = new ArrayList<>();
    private Paint textPaint,linePaint;
    private int viewHeight,viewWidth;
    private float itemHeight = 80;
    private float unitSize = 50;
    private float maxAlpha = 255,minAlpha = 120;
    private Timer timer;
    /**
     * The value has no alpha byte; the paint alpha is set explicitly before every draw, so only
     * the RGB part is used.
     */
    private int normalTextColor = 0x333333;
    private StringWheelScrollTask scrollTask;
    private int selectedIndex;
    /**
     * Item step in unitSize multiples, shared by drawing and the drag thresholds so the two stay
     * in line. Example: viewHeight 400 gives unitSize 50 and a 160 px step.
     */
    public static final float ITEM_SPACING_FACTOR = 3.2F;
    public static final float SETTLE_STEP = 2.0F;

    /**
     * Each message from the timer task moves scrollOffset 2 px toward zero on the UI thread;
     * inside 2 px it snaps, cancels the task and calls the listener once, since ticks still queued
     * find scrollTask null.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < SETTLE_STEP){
                scrollOffset = 0;
                if (scrollTask != null){
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelect();
                }
            }else {
                scrollOffset -= SETTLE_STEP * (scrollOffset / Math.abs(scrollOffset));
            }
            invalidate();
        }
    };
    /**
     * Displacement of the wheel from rest in px; only the touch handlers and the handler change
     * it.
     */
    private float scrollOffset;
    private boolean measured;
    public PickerView2(Context context){
        super(context);
        init();
    }
    public PickerView2(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }
    public void setOnSelectListener(OnStringSelectListener listener){
        this.listener = listener;
    }
    private void notifySelect(){
        if (listener != null){
            listener.onSelect(items.get(selectedIndex));
        }
    }
    /**
     * Keeps the caller's list itself, which dragging reorders in place, so it must support remove
     * and add. Starts on the middle item: 5 items select index 2.
     */
    public void setData(List<String> categories){
        this.items = categories;
        selectedIndex = categories.size() / 2;
        invalidate();
    }
    /**
     * Not range-checked or redrawn here; it must be a valid index before the next draw.
     */
    public void setSelected(int selected){
        selectedIndex = selected;
    }
    /**
     * Rotates left by one, so with selectedIndex fixed the string just below the center becomes
     * centered.
     */
    private void moveFirstToEnd(){
        String category = items.get(0);
        items.remove(0);
        items.add(category);
    }
    /**
     * Rotates right by one, so the string just above the center becomes centered.
     */
    private void moveLastToStart() {
        String category = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, category);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        itemHeight = (float)viewHeight /4;
        unitSize = itemHeight /2;//滑动单位，更加手指滑动距离调整
        measured = true;
        invalidate();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null){
            timer = new Timer();
            // A settle cut off by the detach goes on from where it stopped.
            if (scrollTask != null){
                scrollTask = new StringWheelScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    /**
     * Cancelling the timer stops further ticks; scrollTask is kept, which lets onAttachedToWindow
     * see that a settle was running.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
    /**
     * Starts with an empty list, which the empty check in onDraw relies on until setData is
     * called.
     */
    private void init(){
        timer = new Timer();
        items = new ArrayList<>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(normalTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured && !items.isEmpty()){//判断滚轮视图已测量
            // 测量完成后绘制滚轮内容
            drawCenterItem(canvas);
        }
    }

    /**
     * Draws the centered string shifted by the drag, then every other string above and below it,
     * then two dividers mirrored about viewHeight/2. Example: radius 100 and offset 30 give alpha
     * 1 - 0.09 = 0.91, so paint alpha is 120 + 135 * 0.91 = 242.
     */
    private void drawCenterItem(Canvas canvas) {
        float alpha = calculateAlpha(viewHeight / 4.0F, scrollOffset);
        float fontSize = DensityUtils.spToPx(getContext(), 14);
        textPaint.setTextSize(fontSize);
        // 设置文本的透明度
        textPaint.setAlpha((int)(minAlpha + (maxAlpha - minAlpha) * alpha));
        // 计算中心文本的X、Y坐标
        float x = (float)(viewWidth / 2.0);
        // Subtracting the average of the font's top (negative) and bottom then puts the text's
        // vertical middle on this y.
        float y = (float)(viewHeight / 2.0 + scrollOffset);
        // 获取文本度量的对象
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();y -= (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0);
        String selectedStr = items.get(selectedIndex);
        canvas.drawText(selectedStr, x, y, textPaint);
        for (int i = 1;(selectedIndex-i)>=0;i ++){
            drawSideItem(canvas,i,-1);
        }
        for (int i = 1;(selectedIndex+i)<items.size();i ++){
            drawSideItem(canvas,i,1);
        }
        linePaint.setStrokeWidth(1);
        linePaint.setColor(getResources().getColor(R.color.checkboxnormal));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        float height = top - bottom;
        int lineSpace = (int) (Math.ceil(height) + 2);
        canvas.drawLine(0,viewHeight/2-lineSpace+ DensityUtils.dp2px(getContext(), 8),viewWidth,viewHeight/2-lineSpace+DensityUtils.dp2px(getContext(),8),linePaint);
        canvas.drawLine(0,viewHeight/2+lineSpace- DensityUtils.dp2px(getContext(), 8),viewWidth,viewHeight/2+lineSpace-DensityUtils.dp2px(getContext(),8),linePaint);
    }
    /**
     * Example: unitSize 50, offSet 1, drag 30: the string above sits 160 - 30 = 130 px up and the
     * one below 190 px down; both lie past radius 100, so both get alpha 120.
     */
    private void drawSideItem(Canvas canvas,int offSet,int dir) {
        float offsetY = ITEM_SPACING_FACTOR * unitSize * offSet + dir*scrollOffset ;
        float alpha = calculateAlpha(viewHeight / 4.0F, offsetY);
        float fontSize = DensityUtils.spToPx(getContext(), 14);
        textPaint.setTextSize(fontSize);
        textPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * alpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + dir * offsetY);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        y -= (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0);
        // In range because the caller's loops stop at both ends of the list.
        String text = items.get(selectedIndex+(dir*offSet));
        canvas.drawText(text,x,y,textPaint);
    }
    private float calculateAlpha(float radius, float y) {
        float alpha = (float) (1 - Math.pow((y / radius), 2));
        return alpha < 0 ? 0 : alpha;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Always consumes the event so the whole gesture keeps arriving here.
        return true;
    }

    private void onTouchDown(MotionEvent event){
        if (scrollTask != null){
            scrollTask.cancel();
            scrollTask = null;
        }
        touchStartY = event.getY();
    }
    /**
     * Example: unitSize 50 gives an 80 px threshold; an offset of 85 moves the last string to the
     * front and becomes 85 - 160 = -75.
     */
    private void onTouchMove(MotionEvent event) {
        scrollOffset += (event.getY() - touchStartY);
        if (scrollOffset > unitSize * ITEM_SPACING_FACTOR / 2) {
            moveLastToStart();
            scrollOffset -= unitSize * ITEM_SPACING_FACTOR;
        }else if (scrollOffset < -ITEM_SPACING_FACTOR * unitSize / 2) {
            moveFirstToEnd();
            scrollOffset += unitSize * ITEM_SPACING_FACTOR;
        }
        // Re-anchoring makes each move add only its own delta.
        touchStartY = event.getY();
        invalidate();
    }
    private void onTouchUp(MotionEvent event) {
        // A release with no offset snaps without settling and without calling the listener.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new StringWheelScrollTask(handler);
            // At 2 px per 10 ms tick, a 60 px offset settles in 30 ticks.
            timer.schedule(scrollTask, 0, 10);
        }
    }
    /**
     * Runs on the Timer thread and only posts a message, so all state changes happen in the
     * handler.
     */
    class StringWheelScrollTask extends TimerTask {
        Handler handler;
        public StringWheelScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
    /**
     * Last y seen by the touch handlers; each move adds only the distance since the previous
     * event.
     */
    private float touchStartY;
    public interface OnStringSelectListener{
        void onSelect(String category);
    }
}
