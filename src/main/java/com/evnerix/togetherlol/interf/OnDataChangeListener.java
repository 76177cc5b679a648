/*
 * Callback that reports a new sum for a view group, along with a confirm flag that may be null.
 */
package com.evnerix.togetherlol.interf;

import android.view.ViewGroup;

public interface OnDataChangeListener {
    public void onDataChange(ViewGroup group, int sum, Boolean isConfirm);
}
