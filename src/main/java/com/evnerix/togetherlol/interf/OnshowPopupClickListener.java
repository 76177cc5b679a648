/*
 * Callback that asks for a popup to be shown for a list position.
 */
package com.evnerix.togetherlol.interf;

public interface OnshowPopupClickListener {
    void onShowPopupClick(int position);
}
