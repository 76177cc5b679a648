/*
 * Wraps one room nickname string, set at construction and replaceable through its setter; null is
 * accepted.
 */
package com.evnerix.togetherlol.bean;

public class RoomNickName {
    private String roomNickName;

    public RoomNickName(String roomNickName) {
        this.roomNickName = roomNickName;
    }

    public String getRoomNickName() {
        return roomNickName;
    }

    public void setRoomNickName(String roomNickName) {
        this.roomNickName = roomNickName;
    }
}
