/*
 * Pairs an int headID with a String nick; they start at 0 and null and change only through their
 * setters.
 */
package com.evnerix.togetherlol.bean;

public class Person {

    private int headID;
    private String nick;

    public int getHeadID() {
        return headID;
    }

    public void setHeadID(int headID) {
        this.headID = headID;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
