package com.evnerix.togetherlol.bean;

/**
 * EventBus event telling the chat room screens that the local user's rank type changed.
 */
public class ChangeRankType {
    private int rankType;

    public ChangeRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getRankType() {
        return rankType;
    }
}
