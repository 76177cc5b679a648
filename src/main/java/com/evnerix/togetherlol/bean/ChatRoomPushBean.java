package com.evnerix.togetherlol.bean;

/**
 * Body of the chat room command messages sent on entering a room and on room updates, parsed by
 * Gson.
 * Also posted on EventBus.
 */
public class ChatRoomPushBean {
    private int onlineNum;
    private int consumptionLevel;
    private String nickName;
    private int stopInput;

    public int getOnlineNum() {
        return onlineNum;
    }

    public int getConsumptionLevel() {
        return consumptionLevel;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStopInput() {
        return stopInput;
    }
}
