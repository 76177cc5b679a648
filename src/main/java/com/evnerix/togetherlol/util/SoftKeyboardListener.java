package com.evnerix.togetherlol.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible area (which shrinks while the soft keyboard is up). On each layout
 * where the visible bottom has moved it reports the new visible bottom and the full window height:
 * a larger bottom than before means the keyboard closed.
 */
public abstract class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View decorView;
    private int lastVisibleBottom = -1;

    public SoftKeyboardListener(View decorView) {
        this.decorView = decorView;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int visibleBottom = rect.bottom;
        if (visibleBottom != lastVisibleBottom) {
            lastVisibleBottom = visibleBottom;
            onVisibleHeightChanged(visibleBottom, decorView.getRootView().getHeight());
        }
    }

    /**
     * @param visibleBottom the bottom of the visible window area, in pixels
     * @param windowHeight  the height of the whole window, in pixels
     */
    public abstract void onVisibleHeightChanged(int visibleBottom, int windowHeight);
}
