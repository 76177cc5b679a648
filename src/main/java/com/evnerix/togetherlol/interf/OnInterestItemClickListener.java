/*
 * Callback for an interest toggle: it passes the button, its id and a selection flag that may be
 * null.
 */
package com.evnerix.togetherlol.interf;

import android.widget.ToggleButton;

public interface OnInterestItemClickListener {
    void OnInterestItemClick(ToggleButton toggleButton, int id, Boolean selectFlag);
}
