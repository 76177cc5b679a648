/*
 * Callback that passes a count together with the TextView that shows the price.
 */
package com.evnerix.togetherlol.interf;

import android.widget.TextView;

public interface OnPriceChangeListener {
    void onPriceChange(TextView view, int count);

}
