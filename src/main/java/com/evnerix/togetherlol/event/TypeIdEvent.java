/*
 * Carries the category and group picked on the publish pages; any field not given to a constructor
 * or setter stays 0.
 */
package com.evnerix.togetherlol.event;

/**
 * The category (typeId) and group chosen on the publish pages.
 */
public class TypeIdEvent {
    private int typeId;
    private int groupId;

    public TypeIdEvent() {
    }

    public TypeIdEvent(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getGroupId() {
        return groupId;
    }
}
