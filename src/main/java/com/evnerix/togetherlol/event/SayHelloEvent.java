/*
 * Stores the say-hello state as an int and accepts any value without checks.
 */
package com.evnerix.togetherlol.event;

public class SayHelloEvent {
    private int isSayHello;

    public SayHelloEvent(int isSayHello) {
        this.isSayHello = isSayHello;
    }

    public int getIsSayHello() {
        return isSayHello;
    }

    public void setIsSayHello(int isSayHello) {
        this.isSayHello = isSayHello;
    }
}
