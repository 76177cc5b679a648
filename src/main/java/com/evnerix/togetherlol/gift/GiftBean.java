/*
 * Data holder for one gift, filled in two ways. The five-argument constructor fills a sender's
 * gift for display (avatar, nickname, description, image, amount), and the ten-argument one fills
 * a catalogue entry (tab, id, price, type, turn, unit, image, flash, tips). GiftQueue and
 * GiftRelativeLayout read userId to match senders. They treat total as the running count to
 * display, raising it as gifts merge and resetting it to amount after each animation.
 */
package com.evnerix.togetherlol.gift;

public class GiftBean {
    /**
     * GiftRelativeLayout.setModel calls equals on this, so it must be non-null there; an empty
     * string shows the default icon.
     */
    private String headerUrl;
    private String nickname;
    private String name;
    private String giftImageUrl;
    /**
     * Quantity in a single send; GiftQueue.addCount adds it to the total of the gift already
     * showing.
     */
    private int amount;
    /**
     * The count that the number pulse in GiftRelativeLayout runs up to. A showing gift with total
     * 3 plus two more sends of amount 3 reaches 9, then drops back to 3 when its animation ends.
     */
    private int total;
    /**
     * Compared with equals in GiftQueue.dispatch, so it must be non-null for any gift dispatched
     * while a slot is busy.
     */
    private String userId;
    private int position;
    private boolean chosen;
    private int tab;
    private int id;
    private int price;
    private int type;
    private int turn;
    private String unit;
    private String image1;
    private String flash;
    private String tips;
    private int max;
    private int special;
    private int giftType;
    private String flashUrl;
    /**
     * Starting value of the displayed count in GiftRelativeLayout.playAnimation; if never set it
     * is 0.
     */
    private int combo;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    /**
     * total starts equal to amount, so a fresh gift counts up to its own amount.
     */
    public GiftBean(String headerIconImg, String nick, String desc, String url, int amount) {
        this.headerUrl = headerIconImg;
        this.nickname = nick;
        this.name = desc;
        this.giftImageUrl = url;
        this.amount = amount;
        this.total = amount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    /**
     * Leaves every field at its default: null strings, zero numbers, not chosen.
     */
    public GiftBean() {
    }

    /**
     * Labels the bean PresentBean and prints image1 as img1 and chosen as isChoose; nickname,
     * headerUrl, giftImageUrl, amount, total, userId and combo are left out.
     */
    @Override
    public String toString() {
        return "PresentBean{" +
                "tab=" + tab +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", type=" + type +
                ", turn=" + turn +
                ", unit='" + unit + '\'' +
                ", img1='" + image1 + '\'' +
                ", flash='" + flash + '\'' +
                ", tips='" + tips + '\'' +
                ", max=" + max +
                ", special=" + special +
                ", giftType=" + giftType +
                ", flashUrl='" + flashUrl + '\'' +
                ", position=" + position +
                ", isChoose=" + chosen +
                '}';
    }

    /**
     * Leaves headerUrl, userId, amount and total unset, so headerUrl must be set before such a
     * bean goes to GiftRelativeLayout.setModel.
     */
    public GiftBean(int tab, int id, String name, int price, int type, int turn, String unit, String img1, String flash, String tips) {
        this.tab = tab;
        this.id = id;
        this.name = name;
        this.price = price;
        this.type = type;
        this.turn = turn;
        this.unit = unit;
        this.image1 = img1;
        this.flash = flash;
        this.tips = tips;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getFlashUrl() {
        return flashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.flashUrl = flashUrl;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }
}
