/*
 * Holds one user's profile as a mutable bean: a nickname with its pinyin form, avatar and image
 * strings, levels and counters, a balance, a last-login time, a distance string, several int
 * status flags and a list of type entries. The constructor sets the nickname and derives pinyin
 * from it through PinyinUtil. Every other value starts at its Java default (0, 0.0 or null) and is
 * filled in later through the setters. Apart from the constructor, each method reads or writes
 * only its own field, so nothing keeps the fields consistent with one another.
 */
package com.evnerix.togetherlol.bean;

import com.evnerix.togetherlol.util.PinyinUtil;

import java.util.List;

public class BaseInfoBean {
    /**
     * Stays null until setType is called, because the constructor does not create a list.
     */
    private List<TypeInfo> type;
    private int onuserId;
    private int secretStatus;
    private int distanceStatus;
    private int isAuthen;
    private int userId;
    private String nickName;
    private String pinyin;
    private String headIcon;
    private int qualifications;
    private int sex;
    private int age;
    private int gameLevel;
    private int consumptionLevel;
    private String region;
    private String autograph;
    /**
     * Kept as a double, so fractional amounts are held, while price below is a whole int.
     */
    private double balance;
    private String recommendedImg;
    private long lastLoginTime;
    private int price;
    private int isOnline;
    private int isLine;
    private int isAkira;
    private int isQualification;
    private String distance;
    private int isAttention;

    public int getSecretStatus() {
        return secretStatus;
    }

    public void setSecretStatus(int secretStatus) {
        this.secretStatus = secretStatus;
    }

    public int getIsAuthen() {
        return isAuthen;
    }

    public void setIsAuthen(int isAuthen) {
        this.isAuthen = isAuthen;
    }

    public int getDistanceStatus() {
        return distanceStatus;
    }

    public void setDistanceStatus(int distanceStatus) {
        this.distanceStatus = distanceStatus;
    }

    /**
     * This is the only constructor, so every instance needs a nickname. Pinyin is worked out once
     * here by PinyinUtil.getPinyin from the name passed in, and no later call computes it again.
     */
    public BaseInfoBean(String nickName) {
        this.nickName = nickName;
        this.pinyin = PinyinUtil.getPinyin(nickName);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOnuserId() {
        return onuserId;
    }

    public void setOnuserId(int onuserId) {
        this.onuserId = onuserId;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Replaces only the name. Pinyin keeps the value derived from the earlier name unless
     * setPinyin is also called.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Overwrites the value the constructor derived, and nothing checks that it still matches
     * nickName.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getQualifications() {
        return qualifications;
    }

    public void setQualifications(int qualifications) {
        this.qualifications = qualifications;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getConsumptionLevel() {
        return consumptionLevel;
    }

    public void setConsumptionLevel(int consumptionLevel) {
        this.consumptionLevel = consumptionLevel;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getRecommendedImg() {
        return recommendedImg;
    }

    public void setRecommendedImg(String recommendedImg) {
        this.recommendedImg = recommendedImg;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsLine() {
        return isLine;
    }

    public void setIsLine(int isLine) {
        this.isLine = isLine;
    }

    public int getIsAkira() {
        return isAkira;
    }

    public void setIsAkira(int isAkira) {
        this.isAkira = isAkira;
    }

    public int getIsQualification() {
        return isQualification;
    }

    public void setIsQualification(int isQualification) {
        this.isQualification = isQualification;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it is seen by this bean.
     */
    public List<TypeInfo> getType() {
        return type;
    }

    /**
     * Keeps the reference passed in rather than a copy. Null is accepted, and getType then returns
     * null.
     */
    public void setType(List<TypeInfo> type) {
        this.type = type;
    }

    /**
     * Entry of the type list, holding a single int id that stays 0 until set.
     */
    public static class TypeInfo{
        private int typeId;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
    }
}
