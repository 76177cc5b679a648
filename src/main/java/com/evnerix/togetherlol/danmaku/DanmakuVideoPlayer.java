/*
 * The constructor builds the extra views in code: a DanmakuView above the picture, order and share
 * buttons in the top container, and a send bar stacked over the progress row. addDanmaku puts
 * comments into the DanmakuView's list. onProgress pushes the playback position into the view, and
 * its onDraw places each comment by that time. onStateChanged shows the comment layer only while
 * playing or paused, and rewinds it to 0 in the normal state. copySettingsTo hands the list, the
 * time and the order flag to a full-screen copy.
 */
package com.evnerix.togetherlol.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard player with danmaku: comments that cross the picture from right to left when the
 * playback reaches their time. It adds a share button, an order button (setOrder) and an input to
 * send a danmaku; these report to the player's DanmakuVideoListener (onClickShare, onClickOrder,
 * onSendDanmaku).
 */
public class DanmakuVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "DanmakuVideoPlayer";

    private DanmakuView danmakuView;
    private TextView shareButton;
    private TextView orderButton;
    private EditText danmakuInput;
    private TextView sendButton;
    private LinearLayout sendBar;
    private boolean showOrder;

    public DanmakuVideoPlayer(Context context) {
        this(context, null);
    }

    public DanmakuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        danmakuView = new DanmakuView(context);
        // Above the picture, below the cover and the controls.
        addView(danmakuView, indexOfChild(thumbContainer),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Hidden until setOrder(true). A click passes the player's url and objects to the
        // callback, and does nothing while no callback is set.
        orderButton = topButton(context, "下单");
        orderButton.setVisibility(GONE);
        orderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoAllCallBack != null) {
                    videoAllCallBack.onClickOrder(url, objects);
                }
            }
        });
        topContainer.addView(orderButton);
        shareButton = topButton(context, "分享");
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoAllCallBack != null) {
                    videoAllCallBack.onClickShare(url, objects);
                }
            }
        });
        topContainer.addView(shareButton);

        LinearLayout sendBar = new LinearLayout(context);
        sendBar.setOrientation(LinearLayout.HORIZONTAL);
        sendBar.setGravity(Gravity.CENTER_VERTICAL);
        danmakuInput = new EditText(context);
        danmakuInput.setHint("发个弹幕吧");
        danmakuInput.setHintTextColor(Color.LTGRAY);
        danmakuInput.setTextColor(Color.WHITE);
        danmakuInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        danmakuInput.setSingleLine(true);
        danmakuInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        sendBar.addView(danmakuInput, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = topButton(context, "发送");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared before the callback, and empty text is passed on too.
                // Nothing is added to the view here; the sent text shows only if something calls
                // addDanmaku.
                String content = danmakuInput.getText().toString();
                danmakuInput.setText("");
                if (videoAllCallBack != null) {
                    videoAllCallBack.onSendDanmaku(content);
                }
            }
        });
        sendBar.addView(sendButton);
        // The send bar sits in its own row above the progress row.
        LinearLayout bottomColumn = new LinearLayout(context);
        bottomColumn.setOrientation(LinearLayout.VERTICAL);
        // bottomContainer is taken out of the player, put into a vertical column under the send
        // bar, and the column is placed at the bottom.
        removeView(bottomContainer);
        bottomColumn.addView(sendBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomColumn.addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Assigned only after the layout is built. onStateChanged returns early while sendBar is
        // null, so it does nothing until now; the next line then applies the current state.
        this.sendBar = sendBar;
        onStateChanged(currentState);
    }

    private TextView topButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(10), dp(8), dp(10), dp(8));
        return button;
    }

    /**
     * Adds a danmaku that crosses the picture when playback reaches time (milliseconds). color is
     * "#rrggbb". isLive marks a comment of the running playback (every caller's comments are).
     */
    public void addDanmaku(boolean isLive, String text, long time, String color) {
        // Null or empty text is dropped.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int textColor = Color.WHITE;
        // A colour that parseColor rejects, malformed or null, leaves the text white and logs a
        // warning.
        try {
            textColor = Color.parseColor(color);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad danmaku colour " + color);
        }
        // Appended in call order; the index in the list later decides the row the comment is drawn
        // on.
        danmakuView.add(new Danmaku(text, time, textColor));
    }

    public DanmakuView getDanmakuView() {
        return danmakuView;
    }

    /** Shows or hides the order button. */
    public void setOrder(boolean showOrder) {
        // Kept so copySettingsTo can pass it on to a full-screen player.
        this.showOrder = showOrder;
        orderButton.setVisibility(showOrder ? VISIBLE : GONE);
    }

    @Override
    protected void copySettingsTo(GSYVideoPlayer full) {
        super.copySettingsTo(full);
        if (full instanceof DanmakuVideoPlayer) {
            DanmakuVideoPlayer danmakuFull = (DanmakuVideoPlayer) full;
            // Both players show the same danmaku list.
            danmakuFull.danmakuView.danmakus = danmakuView.danmakus;
            // Because the list object itself is shared, both views lock the same object in add and
            // onDraw. The time is copied once, and after that each player's own onProgress keeps
            // it current.
            danmakuFull.danmakuView.currentTime = danmakuView.currentTime;
            danmakuFull.setOrder(showOrder);
        }
    }

    @Override
    protected void onProgress(long position) {
        super.onProgress(position);
        // Each progress tick moves the comments and redraws them.
        danmakuView.setCurrentTime(position);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        if (danmakuView == null || sendBar == null) {
            return;
        }
        // Paused counts as running, so the comments stay visible but still, because the time stops
        // advancing.
        boolean running = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        danmakuView.setVisibility(running ? VISIBLE : INVISIBLE);
        // In the normal state the time goes back to 0, so playing again shows the comments from
        // the start.
        if (state == CURRENT_STATE_NORMAL) {
            danmakuView.setCurrentTime(0);
        }
    }

    /** One comment: its text, its time in the video (ms) and colour. */
    static class Danmaku {
        final String text;
        final long time;
        final int color;

        Danmaku(String text, long time, int color) {
            this.text = text;
            this.time = time;
            this.color = color;
        }
    }

    /**
     * Draws the danmakus whose time has come: each crosses the view in DURATION ms, on one of
     * ROWS lines.
     */
    public static class DanmakuView extends View {

        /**
         * A comment is drawn from its own time until 6000 ms later.
         */
        private static final long DURATION = 6000;
        private static final int ROWS = 4;

        /**
         * Not final, because copySettingsTo replaces it with another player's list. It is locked
         * in add and onDraw.
         */
        private List<Danmaku> danmakus = new ArrayList<Danmaku>();
        private long currentTime;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float rowHeight;

        public DanmakuView(Context context) {
            super(context);
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            textPaint.setTextSize(15 * scaledDensity);
            textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
            // At scaledDensity 3 the text is 45 pixels; rows are spaced 1.4 times the font
            // spacing.
            rowHeight = textPaint.getFontSpacing() * 1.4f;
        }

        /** The playback time the danmakus are drawn at, in milliseconds. */
        public long getCurrentTime() {
            return currentTime;
        }

        void setCurrentTime(long time) {
            currentTime = time;
            invalidate();
        }

        void add(Danmaku danmaku) {
            synchronized (danmakus) {
                danmakus.add(danmaku);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            synchronized (danmakus) {
                for (int i = 0; i < danmakus.size(); i++) {
                    Danmaku danmaku = danmakus.get(i);
                    // Only comments with 0 ≤ elapsed ≤ DURATION are drawn. Those whose time has
                    // not come, or that are more than 6 s past, are skipped but stay in the list.
                    long elapsed = currentTime - danmaku.time;
                    if (elapsed < 0 || elapsed > DURATION) {
                        continue;
                    }
                    float textWidth = textPaint.measureText(danmaku.text);
                    // x runs from width (just off the right edge) at elapsed 0 to −textWidth (just
                    // off the left edge) at DURATION. With width 1000, text 200 and elapsed 3000,
                    // x = 1000 − 1200 × 0.5 = 400.
                    float x = width - (width + textWidth) * elapsed / DURATION;
                    // The row comes from the list index: index 0 is on row 1, index 3 on row 4,
                    // and index 4 back on row 1. y is the text baseline.
                    float y = rowHeight * (i % ROWS + 1);
                    // The paint is shared by all comments, so its colour is set again for each
                    // one.
                    textPaint.setColor(danmaku.color);
                    canvas.drawText(danmaku.text, x, y, textPaint);
                }
            }
        }
    }
}
