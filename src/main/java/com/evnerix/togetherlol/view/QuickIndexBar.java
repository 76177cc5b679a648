/*
 * A vertical index bar that draws 27 labels, a leading group label followed by A to Z, in equal
 * slices of its height and reports the label under the finger. onMeasure sets the slice height
 * from the measured height, and both drawing and touch handling depend on it: a touch at y maps to
 * slice y / letterHeight. The listener is called only when that slice changes and lies within the
 * labels. Lifting the finger clears the remembered slice, so the next press reports even the same
 * label again.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DensityUtils;

public class QuickIndexBar extends View {

	private static final String[] LETTERS = { "热门","A", "B", "C", "D", "E", "F","G", "H", "I", "J", "K", "L","M",
			"N", "O", "P", "Q", "R", "S", "T","U", "V", "W", "X","Y", "Z" };
	
	private int viewWidth;//右侧索引视图的宽度
	private float letterHeight;//每一个字母的高度
	private Paint paint;
	/**
	 * -1 matches no label, so the first press always counts as a change.
	 */
	private int currentIndex = -1;//当前那一个字母被按下的index
	private int unusedIndex;

	public OnLetterUpdateListener getOnLetterUpdateListener() {
		return onLetterUpdateListener;
	}

	public void setOnLetterUpdateListener(OnLetterUpdateListener onLetterUpdateListener) {
		this.onLetterUpdateListener = onLetterUpdateListener;
	}

	private OnLetterUpdateListener onLetterUpdateListener;//当子身的字母发生变化回调此对象的方法
	
	public QuickIndexBar(Context context) {
		this(context, null);
	}

	public QuickIndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setTextSize(DensityUtils.spToPx(context,12));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for(int i=0;i<LETTERS.length;i++){
			String letter = LETTERS[i];
			
			//获取一个最小的矩形，完全包含这个字母，传递到当前方法中，通过上面的参数来对每一个字母的宽度和高度进行测量。
			Rect bounds  = new Rect();
			paint.getTextBounds(letter, 0, letter.length(), bounds);
			
			// Centers each label horizontally; the first label's baseline sits at its own text
			// height so it touches the top edge, the rest at the middle of their slice plus half
			// their height. Example: letterHeight 20, text height 10, index 2: 5 + 10 + 40 = 55.
			float x = viewWidth*0.5f - bounds.width()*0.5f;
			float y;
			if (i == 0) {
				y = bounds.height();
			} else {
				y = bounds.height()*0.5f + letterHeight*0.5f + i*letterHeight;
			}
			// Overrides the gray set in the constructor, so every label is drawn in this color.
			paint.setColor(AppConstants.COLOR_BLUE);
			canvas.drawText(letter, x, y, paint);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int downIndex;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//获取事件所在的y，轴的坐标
			float downY = event.getY();
			// Example: letterHeight 20 and y 45 give slice 2, label B; positions above the bar or
			// past the last slice are ignored.
			downIndex = (int) (downY/letterHeight);
			if (downIndex != currentIndex) {
				if (downIndex >= 0 && downIndex < LETTERS.length) {
					String letter = LETTERS[downIndex];
					if (onLetterUpdateListener != null) {
						onLetterUpdateListener.onLetterUpdate(letter);
					}
					System.out.println("letter: "+letter);
					currentIndex = downIndex;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = event.getY();
            int moveIndex = (int) (moveY/letterHeight);
            if(moveIndex != currentIndex){
                if(moveIndex >= 0 && moveIndex < LETTERS.length){
                    String moveLetter = LETTERS[moveIndex];
                    if (onLetterUpdateListener != null) {
						onLetterUpdateListener.onLetterUpdate(moveLetter);
					}
                    System.out.println("letter: "+moveLetter);
                    currentIndex = moveIndex;
                }
            }
			break;
		case MotionEvent.ACTION_UP:
			currentIndex = -1;
			break;
		}
		// Redraws after every event, including ones that changed nothing.
		invalidate();//完成重绘的操作
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//h是你现在视图的高度
		int h = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		//每一个字母占用了高度多少
		letterHeight = h*1.0f / LETTERS.length;
	}
	//定义索引表更新的接口
	public static interface OnLetterUpdateListener{
		 void onLetterUpdate(String letter);
	}
}
