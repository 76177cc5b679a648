/*
 * Callback that passes the id of the chosen meeting type.
 */
package com.evnerix.togetherlol.interf;

public interface OnMeetTypeClickListener {
    void onMeetTypeClick(int id);
}
