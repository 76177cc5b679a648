/*
 * Callback that tells the listener which search history row to delete, by position.
 */
package com.evnerix.togetherlol.interf;

public interface HistorySearchDeleteClickListener {
    void historySearchDeleteClick(int position);
}
