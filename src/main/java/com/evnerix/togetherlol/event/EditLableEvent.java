package com.evnerix.togetherlol.event;

/**
 * Tags chosen in LableActivity for EditPersonActivity. lable 1 marks a change of the profile tags;
 * tag is the chosen groups as JSON.
 */
public class EditLableEvent {
    private int lable;
    private String tag;

    public EditLableEvent(int lable, String tag) {
        this.lable = lable;
        this.tag = tag;
    }

    public int getLable() {
        return lable;
    }

    public String getTag() {
        return tag;
    }
}
