/*
 * Callback that passes a single int type id.
 */
package com.evnerix.togetherlol.interf;

public interface TransTypeIdListener {
    void transTypeId(int typeIds);
}
