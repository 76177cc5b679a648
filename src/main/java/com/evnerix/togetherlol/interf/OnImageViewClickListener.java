/*
 * Callback with no arguments for a click on an image view.
 */
package com.evnerix.togetherlol.interf;

public interface OnImageViewClickListener {
    void onImageViewClick();
}
