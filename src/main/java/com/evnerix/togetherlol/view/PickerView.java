/*
 * A vertical wheel picker drawn on a canvas that shows CategoryBean names with a small icon beside
 * each, fading items by their distance from the center. Dragging changes scrollOffset, and
 * whenever the offset passes half an item step the backing list is rotated by one, so the wheel
 * loops while selectedIndex stays on the same slot. On release a Timer task posts to the handler
 * every 10 ms, which eases the offset back to zero in 2 px steps and then reports the centered
 * item to the listener. onMeasure must run before anything is drawn, since it sets the sizes that
 * drawing and the drag thresholds use. A second group of fields and methods maps pixel scroll
 * positions to indices, with optional wrap-around over a min/max show range.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.CategoryBean;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义滚轮控件
 */
public class PickerView extends View {
    public static final String TAG = "PickerView";
    private OnCategorySelectListener listener;//滚轮选择监听
    private List<CategoryBean> categories = new ArrayList<>();//滚轮数据
    private Paint textPaint,linePaint;//数据显示画笔
    private int viewHeight,viewWidth;//整体滚轮高度
    private float itemHeight = 80;//每个item的高度
    /**
     * Replaced by viewHeight/8 in onMeasure; one item step on the wheel is three of these units,
     * both in drawing and in the drag thresholds.
     */
    private float unitSize = 50;//滑动单位，更加手指滑动距离调整
    private float touchStartY;//触摸Y坐标值
    /**
     * Paint alpha runs from 120 at the edge to 255 at the center; the 0..1 result of
     * calculateAlpha interpolates between the two.
     */
    private float maxAlpha = 255,minAlpha = 120;//item对应透明度设置
    private Timer timer;//惯性滚动控制
    /**
     * The value has no alpha byte, but every draw sets the paint alpha explicitly afterwards, so
     * only its RGB part matters.
     */
    private int normalTextColor = 0x333333;//滚轮数据默认颜色值
    private WheelScrollTask scrollTask;//滚轮滚动监听控件
    /**
     * Index in categories of the centered item; it stays fixed while dragging because the list
     * itself rotates underneath it.
     */
    private int selectedIndex;//选中元素位置
    /**
     * Gap between neighbouring items in unitSize multiples; onTouchMove uses the same step of 3
     * units to decide when to rotate the list.
     */
    public static final float ITEM_SPACING_FACTOR = 3.0F;//item 间隔倍数
    public static final float SETTLE_STEP = 2.0F;//缓动速度参数

    /**
     * Bound to the looper of the thread that constructs the view, so scrollOffset is changed on
     * that thread and not on the Timer thread. Each tick moves the offset 2 px toward zero; inside
     * 2 px it snaps to zero, stops the task and notifies. Example: an offset of 7 goes 5, 3, 1,
     * then 0 with one onSelect call.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < SETTLE_STEP){
                scrollOffset = 0;
                // The null check keeps the notification to one per settle: ticks already queued
                // find scrollTask null and only redraw.
                if (scrollTask != null){
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelect();
                }
            }else {
                // offset / |offset| is the sign, so each step always points toward zero.
                scrollOffset -= SETTLE_STEP * (scrollOffset / Math.abs(scrollOffset));
            }
            invalidate();
        }
    };//定义handler滚动滑动过程

    /**
     * Vertical displacement of the whole wheel from its rest position in px; positive means the
     * content has moved down.
     */
    private float scrollOffset = 0;//滚动偏移量
    /**
     * Set in onMeasure; onDraw draws nothing before then because viewHeight and unitSize are not
     * yet known.
     */
    private boolean measured = false;//是否已测量滚轮
    private Bitmap normalBitmap;
    private Matrix matrix = new Matrix();//矩阵
    private Matrix tempMatrix = new Matrix();//临时矩阵
    private Bitmap selectedBitmap;

    /**
     * 初始化PickerView
     * @param context
     */
    public PickerView(Context context){
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }
    /**
     * 设置选择监听器
     * @param listener 选择监听器
     */
    public void setOnSelectListener(OnCategorySelectListener listener){
        this.listener = listener;
    }

    /**
     * 通知选择监听器当前选中项==》滚动选中项改变监听
     */
    private void notifySelect(){
        if (listener != null){
            listener.onSelect(categories.get(selectedIndex));
        }
    }

    /**
     * @param categories 滚轮数据
     */
    public void setData(List<CategoryBean> categories){
        // Keeps the caller's list itself, and dragging reorders it in place, so the list must
        // support remove and add.
        this.categories = categories;
        // Starts on the middle item, e.g. index 2 of 5; the list needs at least one item by the
        // time it is drawn.
        selectedIndex = categories.size() / 2;
        invalidate();//重新绘制
    }

    /**
     * 设置默认选中项
     * @param selected 选中项下标
     */
    public void setSelected(int selected){
        // No redraw and no range check here; the value must be a valid index into the current
        // list, and it shows on the next invalidate.
        selectedIndex = selected;
    }

    /**
     * 将第一项数据移到末尾，即数据循环滚动
     */
    private void moveFirstToEnd(){
        // Rotates left by one; with selectedIndex fixed, the item that was just below the center
        // becomes centered.
        CategoryBean categoryBean = categories.get(0);
        categories.remove(0);
        categories.add(categoryBean);
    }
    private void moveLastToStart() {
        // Rotates right by one, so the item that was just above the center becomes centered.
        CategoryBean categoryBean = categories.get(categories.size() - 1);
        categories.remove(categories.size() - 1);
        categories.add(0, categoryBean);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // A quarter of the height, whose half becomes the drag unit. Example: 400 px tall gives
        // unitSize 50 and an item step of 150 px.
        itemHeight = (float)viewHeight /4;
        unitSize = itemHeight /2;//滑动单位，更加手指滑动距离调整
        measured = true;
        invalidate();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already creates a timer, so this branch runs only after a detach has cancelled it;
        // a settle that was in progress is restarted on the new timer.
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                scrollTask = new WheelScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued, so no redraw or notification follows the detach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called from both constructors; onTouchUp schedules its settle tasks on the timer created
     * here.
     */
    private void init(){
        // 初始化时创建定时器实例==》用于实现惯性滑动和自动回弹
        timer = new Timer();
        // 初始化绘制文本的画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 初始化绘制线条的画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 设置文本填充为实心
        textPaint.setStyle(Paint.Style.FILL);
        // 设置文本对齐方式为居中
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 设置默认文本颜色
        textPaint.setColor(normalTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured){//判断滚轮视图已测量
            // 测量完成后绘制滚轮内容
            drawCenterItem(canvas);
        }
    }

    /**
     * Draws the centered item, then every item above and below it, then the two divider lines. The
     * alpha radius is viewHeight/4: with radius 100 and offset 50 the center gets 1 - 0.25 = 0.75,
     * so paint alpha is 120 + 135 * 0.75 = 221.
     */
    private void drawCenterItem(Canvas canvas) {
        float alpha = calculateAlpha(viewHeight / 4.0F, scrollOffset);
        float fontSize = DensityUtils.spToPx(getContext(), 14);
        textPaint.setTextSize(fontSize);
        // 设置文本的透明度
        textPaint.setAlpha((int)(minAlpha + (maxAlpha - minAlpha) * alpha));
        // 计算中心文本的X、Y坐标
        float x = (float)(viewWidth / 2.0);
        // The center text follows the drag; subtracting the average of the font's top (negative)
        // and bottom then puts the glyphs' vertical middle on this y.
        float y = (float)(viewHeight / 2.0 + scrollOffset);
        // 获取文本度量的对象
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();y -= (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0);
        // 获取选中项的数据
        String selectedStr = categories.get(selectedIndex).getCategoryName();
        // When the centered name is empty, side items and dividers are skipped as well.
        if (!TextUtils.isEmpty(selectedStr)){
            canvas.drawText(selectedStr, x, y, textPaint);
            // The icon is decoded and scaled to 15 dp square on every draw, then placed left of
            // the text with a 13 px gap, its bottom 5 px below the baseline.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), categories.get(selectedIndex).getImgId());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dp2px(getContext(),15),DensityUtils.dp2px(getContext(),15), true);
            Log.i(TAG, "drawData: :图片位置："+selectedIndex);
            canvas.drawBitmap(scaledBitmap,x -scaledBitmap.getWidth()-textPaint.measureText(selectedStr)/2-13,y-scaledBitmap.getHeight()+5 , null);
            // 绘制中心上下两侧的数据
            for (int i = 1;(selectedIndex-i)>=0;i ++){
                drawSideItem(canvas,i,-1);
            }
            for (int i = 1;(selectedIndex+i)<categories.size();i ++){
                drawSideItem(canvas,i,1);
            }
            linePaint.setStrokeWidth(1);
            linePaint.setColor(getResources().getColor(R.color.checkboxnormal));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            float height = top - bottom;
            int lineSpace = (int) (Math.ceil(height) + 2);
            // The two dividers mirror each other about viewHeight/2, one at -lineSpace + 8 dp and
            // the other at +lineSpace - 8 dp.
            canvas.drawLine(0,viewHeight/2-lineSpace+ DensityUtils.dp2px(getContext(), 8),viewWidth,viewHeight/2-lineSpace+DensityUtils.dp2px(getContext(),8),linePaint);
            canvas.drawLine(0,viewHeight/2+lineSpace- DensityUtils.dp2px(getContext(), 8),viewWidth,viewHeight/2+lineSpace-DensityUtils.dp2px(getContext(),8),linePaint);
        }
    }
    private void drawSideItem(Canvas canvas,int offSet,int dir) {
        // Distance from the center is offSet item steps plus the drag, signed so that dragging
        // down brings upper items closer. Example: unitSize 50, offSet 1, scrollOffset 20 gives
        // 150 - 20 = 130 above and 170 below; with radius 100 both get alpha 0.
        float offsetY = ITEM_SPACING_FACTOR * unitSize * offSet + dir * scrollOffset;
        float alpha = calculateAlpha(viewHeight / 4.0F, offsetY);
        float fontSize = DensityUtils.spToPx(getContext(), 14);
        textPaint.setTextSize(fontSize);
        textPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * alpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + dir * offsetY);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        y -= (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0);
        // 绘制上下两边依次显示的滚动数据
        String str = categories.get(selectedIndex+(dir*offSet)).getCategoryName();
        canvas.drawText(str,x,y,textPaint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), categories.get(selectedIndex+(dir*offSet)).getImgId());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dp2px(getContext(),15),DensityUtils.dp2px(getContext(),15), true);
        canvas.drawBitmap(scaledBitmap,x -scaledBitmap.getWidth()-textPaint.measureText(str)/2-13,y-scaledBitmap.getHeight()+5 , null);
    }
    /**
     * Parabolic falloff 1 - (y/r)^2 clamped at 0: full at the center, zero at distance r or more,
     * the same on either side. Example: r 100, y 130 gives 1 - 1.69, clamped to 0.
     */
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
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        // Always consumes the event, so the view keeps getting the move and up events of the
        // gesture.
        return true;
    }

    private void onTouchDown(MotionEvent event){
        // Stops any settle in progress so the finger takes over from the current offset.
        if (scrollTask != null){
            scrollTask.cancel();
            scrollTask = null;
        }
        touchStartY = event.getY();
    }
    /**
     * Example: unitSize 50 gives a 150 px step; an offset of 80 passes 75, so the last item moves
     * to the front and the offset becomes -70, keeping the drawn position continuous.
     */
    private void onTouchMove(MotionEvent event) {
        // 计算触摸滑动的偏移量
        scrollOffset += (event.getY() - touchStartY);
        // 如果滑动偏移量大于三个单位大小的一半
        if (scrollOffset > 3 * unitSize / 2) {
            // 将最后一项数据移到顶部
            moveLastToStart();
            // 减去三个单位偏移量，保持滚动位置不变
            scrollOffset -= 3 * unitSize;
            // 如果滑动偏移量小于负三个单位大小的一半
        }else if (scrollOffset < -3 * unitSize / 2) {
            // 将第一项数据移到底部
            moveFirstToEnd();
            // 增加三个单位偏移量
            scrollOffset += 3 * unitSize;
        }
        // Resetting the anchor on each move makes every event add only its own delta.
        touchStartY = event.getY();
        invalidate();
    }
    private void onTouchUp(MotionEvent event) {
        // A release with no offset just snaps: no settle runs and the listener is not called, so a
        // plain tap reports nothing.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            // 10 ms period; at 2 px per tick, a 70 px offset settles in about 35 ticks.
            scrollTask = new WheelScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    /**
     * Runs on the Timer's background thread and only posts an empty message, leaving every state
     * change to the handler.
     */
    class WheelScrollTask extends TimerTask {
        Handler handler;

        public WheelScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
    /*
     * 选中回调
     */
    public interface OnCategorySelectListener{
        void onSelect(CategoryBean categoryBean);
    }
    public interface OnNumberSelectListener {
        int STATE_IDLE = 0;
        int STATE_DRAGGING = 1;
        int STATE_SETTLING = 2;

        void onSelect(NumberPickerView picker, int state);
    }

    // 滚轮是否循环滚动
    private boolean mWrapSelectorWheel = true;
    private int mScrollState, mFirstPickedIndex;

    // 滚动过程中关闭循环时，标记待滚动结束后再切换
    private boolean mPendingUnwrap = false;

    /**
     * Turning wrap off while mScrollCount is non-zero only sets mPendingUnwrap; turning it on
     * applies at once, with mCanWrap recomputed. Passing the current value does nothing.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        if (mWrapSelectorWheel != wrapSelectorWheel) {
            if (!wrapSelectorWheel) {
                if (mScrollCount == 0) {
                    // 1.滚轮没有滚动，那么需要立马切换wrap状态
                    disableWrap();
                } else {
                    mPendingUnwrap = true;
                }
            } else {
                mWrapSelectorWheel = wrapSelectorWheel;
                updateCanWrap();
                postInvalidate();
            }
        }
    }
    private void updateCanWrap() {
        // Wrapping needs more items than the 3 visible slots; 3 or fewer never wrap.
        mCanWrap = categories.size() > mDisplayCount;
    }

    private void disableWrap() {
        // Re-positions at the currently picked item, as an offset from mMinShowIndex, before the
        // flag is cleared.
        scrollToIndex(getPickedIndexRelativeToRaw()-mMinShowIndex,false);

        mWrapSelectorWheel = false;
        postInvalidate();
    }


    private static final int VISIBLE_COUNT = 3;

    private boolean mCanWrap = true;
    private int mDisplayCount = VISIBLE_COUNT;
    private int mScrollIndex = 0;
    private int mPendingDelta = 0;
    private int mScrollPixels = 0;
    private int mItemSize;
    private boolean mNeedRecenter = false;//标记是否需要重新设置中心项的索引

    private void scrollToIndex(int index, boolean needAnimation) {
        // With 3 visible rows the first row is one above the picked index: index 4 gives
        // mScrollIndex 3.
        mScrollIndex = index - (mDisplayCount - 1) / 2;//由选中项换算出首个显示项的下标
        // The third argument turns on modulo wrapping; example: index 0 with recycle size 10 gives
        // -1, wrapped to 9.
        mScrollIndex = wrapIndex(mScrollIndex, getOneRecycleSize(), needAnimation);

        // Without a known item size the pixel offset cannot be computed, so mNeedRecenter records
        // that it is still owed.
        if (mItemSize == 0) {
            mNeedRecenter = true;
        } else {
            mScrollPixels = mScrollIndex * mItemSize;
        }
    }

    public int getOneRecycleSize() {
        // Number of indices from min to max inclusive, the modulus used for wrapping.
        return mMaxShowIndex - mMinShowIndex + 1;
    }

    /**
     * Non-positive sizes collapse to 0. With wrapping the result lands in 0..size-1, correcting
     * Java's signed % (-1 with size 5 becomes 4); without wrapping the index is returned
     * unchanged.
     */
    private int wrapIndex(int index, int size, boolean wrapSelectorWheel) {
        if (size <= 0) {
            index = 0;
        } else if (wrapSelectorWheel) {
            index = index % size;
            if (index < 0) {
                index = index + size;
            }
        }
        return index;
    }

    public int getPickedIndexRelativeToRaw() {
        // A pending drag of more than half an item upward counts as already on the next item.
        // Example: item size 60, delta -40 is below -30, so the lookup uses mScrollPixels + 60 -
        // 40.
        if (mPendingDelta != 0) {
            if (mPendingDelta < -mItemSize / 2) {
                return getIndexByGlobalY(mScrollPixels + mItemSize + mPendingDelta);
            } else {
                return getIndexByGlobalY(mScrollPixels + mPendingDelta);
            }
        } else {
            return getIndexByGlobalY(mScrollPixels);
        }

    }

    private int getIndexByGlobalY(int y) {
        if (mItemSize != 0) {
            // Whole items scrolled past plus mDisplayCount/2 (1 for 3 rows) reaches the middle
            // row. Example: y 120 with item size 60 gives 2 + 1 = 3.
            int inflateItemCount = y / mItemSize;
            int index = inflateItemCount + mDisplayCount / 2;//获取中间项的index。
            int recycleSize = getOneRecycleSize();

            // Wraps only when both the wheel setting and mCanWrap allow it; an unwrapped
            // out-of-range index throws just below.
            index = wrapIndex(index, recycleSize, mWrapSelectorWheel && mCanWrap);
            if (index < 0 || index >= getOneRecycleSize()) {
                throw new IllegalArgumentException("getWillPickIndexByGlobalY illegal index : " + index
                        + " getOneRecycleSize() : " + getOneRecycleSize()
                        + " mWrapSelectorWheel : " + mWrapSelectorWheel);
            }
            // Converts from 0-based within the shown range back to a raw index.
            return index + mMinShowIndex;
        } else {
            return 0;
        }
    }

    /**
     * Both bounds of the shown range start at -1, which makes getOneRecycleSize return 1 until
     * they are set.
     */
    private int mScrollCount = 0, mMaxShowIndex = -1, mMinShowIndex = -1;
}
