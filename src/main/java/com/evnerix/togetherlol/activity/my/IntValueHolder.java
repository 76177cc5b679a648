/*
 * Wraps a single mutable int that callers read with getValue and replace with setValue.
 */
package com.evnerix.togetherlol.activity.my;

public class IntValueHolder {
    public IntValueHolder(int value) {
        this.value = value;
    }
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
