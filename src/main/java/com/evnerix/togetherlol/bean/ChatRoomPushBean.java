package com.evnerix.togetherlol.bean;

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
