package com.evnerix.togetherlol.bean;

/**
 * Body of the chat room command message that changes a user's rank type, parsed by Gson.
 */
public class ChangeRankTypeBean {
    private int userId;
    private int rankType;

    public int getUserId() {
        return userId;
    }

    public int getRankType() {
        return rankType;
    }
}
