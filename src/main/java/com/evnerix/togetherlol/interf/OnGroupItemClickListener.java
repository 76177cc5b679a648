/*
 * Click callback that passes the group item's latest update id.
 */
package com.evnerix.togetherlol.interf;

public interface OnGroupItemClickListener {
    void onGroupItemClick(int latestUpdateId);
}
