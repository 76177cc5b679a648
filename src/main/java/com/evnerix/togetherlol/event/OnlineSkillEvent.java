package com.evnerix.togetherlol.event;

/**
 * Filter chosen in OnlineLOLActivity: sex (2 all, 1 boy, 0 girl), price and level ("全部" for all).
 */
public class OnlineSkillEvent {
    private int sex;
    private int price;
    private String level;

    public OnlineSkillEvent(int sex, int price, String level) {
        this.sex = sex;
        this.price = price;
        this.level = level;
    }

    public int getSex() {
        return sex;
    }

    public int getPrice() {
        return price;
    }

    public String getLevel() {
        return level;
    }
}
