/*
 * Callback with no arguments, fired when a meeting application is agreed to.
 */
package com.evnerix.togetherlol.interf;

public interface MeetApplyAgreeClickListener {
    void meetApplyAgreeClick();

}
