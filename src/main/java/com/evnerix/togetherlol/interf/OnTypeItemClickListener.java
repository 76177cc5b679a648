/*
 * Callback that passes an array of game type strings and an int typeNum.
 */
package com.evnerix.togetherlol.interf;

public interface OnTypeItemClickListener {
    void onTypeItemClick(String gameType[], int typeNum);
}
