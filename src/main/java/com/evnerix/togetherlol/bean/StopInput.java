/*
 * Wraps one int stopInput value, given at construction and replaceable later; any int is accepted.
 */
package com.evnerix.togetherlol.bean;

public class StopInput {
    private int stopInput;

    public StopInput(int stopInput) {
        this.stopInput = stopInput;
    }

    public int getStopInput() {
        return stopInput;
    }

    public void setStopInput(int stopInput) {
        this.stopInput = stopInput;
    }
}
