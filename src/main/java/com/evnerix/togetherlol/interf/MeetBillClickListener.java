/*
 * Click callback that carries a type code and the list position of a bill item.
 */
package com.evnerix.togetherlol.interf;

public interface MeetBillClickListener{
    void OnMeetBillClick(int type,int position);
}
