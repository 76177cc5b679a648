/*
 * Collects settings through chained setters; showWithBackground then creates a TextView and adds
 * it at the top of the activity's content frame. The tip goes away on a tap or, with auto-hide on,
 * after the duration through a delayed post on the view. Both paths call hide, which detaches the
 * view and clears the reference. Each TopTip keeps only the view it last created.
 */
package com.evnerix.togetherlol.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-line banner shown over the top of an activity's content, e.g.
 * TopTip.with(activity).setMessage(text, R.color.white).setDuration(2000).setAutoHide(true)
 * .setHeight(px).showWithBackground(color). With auto-hide it removes itself after the duration.
 */
public class TopTip {

    private static final int DEFAULT_DURATION = 2000;

    private final Activity activity;
    private String message = "";
    private int textColorRes;
    /**
     * Used only when autoHide is true; defaults to 2000 ms.
     */
    private int duration = DEFAULT_DURATION;
    private boolean autoHide = true;
    /**
     * WRAP_CONTENT unless setHeight is called, so the banner is as tall as its text.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private TextView tipView;

    private TopTip(Activity activity) {
        this.activity = activity;
    }

    public static TopTip with(Activity activity) {
        return new TopTip(activity);
    }

    /** The text and its colour resource. */
    public TopTip setMessage(String message, int textColorRes) {
        this.message = message;
        this.textColorRes = textColorRes;
        return this;
    }

    /** How long the tip stays, in milliseconds, when auto-hide is on. */
    public TopTip setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public TopTip setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    /** The banner height in pixels. */
    public TopTip setHeight(int height) {
        this.height = height;
        return this;
    }

    /** Shows the tip on the given background colour (an ARGB colour value). */
    public void showWithBackground(int backgroundColor) {
        // For a missing or finishing activity nothing is shown, and the call returns quietly.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        tipView = new TextView(activity);
        tipView.setText(message);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A colour resource of 0 keeps the TextView's default text colour.
        if (textColorRes != 0) {
            tipView.setTextColor(activity.getResources().getColor(textColorRes));
        }
        tipView.setBackgroundColor(backgroundColor);
        // Clickable, so a tap is taken by the banner instead of the content beneath it, and the
        // tap dismisses it.
        tipView.setClickable(true);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Full width and pinned to the top of the content frame, drawn over the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        content.addView(tipView, params);
        if (autoHide) {
            // Posted on the tip view, so the runnable runs on the UI thread after duration ms.
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, duration);
        }
    }

    private void hide() {
        // The parent check makes a second hide, after a tap or timeout, do nothing.
        if (tipView != null && tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }
}
