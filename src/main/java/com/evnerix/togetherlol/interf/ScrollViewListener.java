/*
 * Callback that forwards scroll changes from an ObservableScrollView with its new and old offsets.
 */
package com.evnerix.togetherlol.interf;

import com.evnerix.togetherlol.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
