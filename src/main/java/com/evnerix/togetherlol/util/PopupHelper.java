package com.evnerix.togetherlol.util;

import android.view.View;

/**
 * Hides a popup's content at once (before the popup window itself is dismissed), so a full-screen
 * image popup vanishes on tap without waiting for the window to close.
 */
public class PopupHelper {

    private static PopupHelper instance;

    public static synchronized PopupHelper getInstance() {
        if (instance == null) {
            instance = new PopupHelper();
        }
        return instance;
    }

    public void hidePopup(View contentView) {
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }
}
