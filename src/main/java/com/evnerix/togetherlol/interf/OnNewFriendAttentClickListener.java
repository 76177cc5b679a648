/*
 * Callback with no arguments for the follow action on a new friend.
 */
package com.evnerix.togetherlol.interf;

public interface OnNewFriendAttentClickListener {
    void OnNewFriendAttentClick();
}
