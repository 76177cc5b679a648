/*
 * Holds one page of a user list as plain mutable objects: ret and msg at the top, then an InfoBean
 * with filterPageNum and a list of ListBean entries. Each entry carries counts, a position, tag
 * lists and a TypeBean list. Data goes in only through setters and comes out through getters, and
 * nothing is computed, sorted or validated. Each list is stored and returned as the same
 * reference. Every numeric field starts at 0 and every String, object or list starts at null,
 * except secretStatus, which starts at 1.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Same top-level shape as LoginBean (info, msg, ret) but an unrelated type; neither declares a
 * common supertype, so one method signature cannot take both.
 */
public class NearCpBean {

    /**
     * Null until setInfo; readers must check it before calling getList.
     */
    private InfoBean info;
    private String msg;
    private int ret;


    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public static class InfoBean {
        /**
         * Stored as given; this class neither advances nor compares it, so any paging logic that
         * uses it sits outside this class.
         */
        private int filterPageNum;
        /**
         * Null until setList and may be empty; entries keep the order of the list passed in, since
         * nothing here sorts them.
         */
        private List<ListBean> list;


        public int getFilterPageNum() {
            return filterPageNum;
        }

        public void setFilterPageNum(int filterPageNum) {
            this.filterPageNum = filterPageNum;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the list. Like the outer classes it has only the implicit no-argument
         * constructor, so every field except secretStatus begins at its type default.
         */
        public static class ListBean {
            private int age;
            private int comments;
            private int consumptionLevel;
            /**
             * An int, so scores are whole numbers, and nothing clamps them to a range.
             */
            private int cpScore;
            private int did;
            /**
             * distance is a String while distanceStatus is an int, so distance is kept as the
             * given text and is not derived here from latitude and longitude.
             */
            private String distance;
            private int distanceStatus;
            private int dynamicType;
            private int gameLevel;
            private int giftNum;
            private String headIcon;
            /**
             * isAuthen, isClick, isFollow, isGod and isQualification are int flags; any int is
             * accepted, not just 0 and 1.
             */
            private int isAuthen;
            private int isClick;
            private int isFollow;
            private int isGod;
            private int isQualification;
            /**
             * Declared long, so values beyond the int range fit; this class does not fix the unit.
             */
            private long lastLoginTime;
            /**
             * latitude and longitude are doubles with no range check. A fresh entry reads 0.0 for
             * both, which is a real coordinate, so 0.0 cannot reliably mean "not set".
             */
            private double latitude;
            private double longitude;
            private String nickName;
            private int onFollowNum;
            private String region;
            /**
             * The only field with an initializer: a new ListBean reads 1 here while every other
             * int reads 0, until setSecretStatus overwrites it. Changing this default changes what
             * callers see for entries where the value is never set.
             */
            private int secretStatus=1;
            private int sex;
            private String tag;
            private int thumbNum;
            private int userId;
            /**
             * videoHeight, videoLength and videoWidth are independent ints that nothing ties to
             * dynamicType, so they read 0 whenever not set, whatever dynamicType holds.
             */
            private int videoHeight;
            private int videoLength;
            private int videoWidth;
            private int views;
            /**
             * disTag and sameTag are separate lists of plain strings; nothing here keeps them
             * disjoint or free of duplicates, and either may be null.
             */
            private List<String> disTag;
            private List<String> sameTag;
            /**
             * A list of this class's own TypeBean, not LoginBean's, and null until setType.
             */
            private List<TypeBean> type;


            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public int getComments() {
                return comments;
            }

            public void setComments(int comments) {
                this.comments = comments;
            }

            public int getConsumptionLevel() {
                return consumptionLevel;
            }

            public void setConsumptionLevel(int consumptionLevel) {
                this.consumptionLevel = consumptionLevel;
            }

            public int getCpScore() {
                return cpScore;
            }

            public void setCpScore(int cpScore) {
                this.cpScore = cpScore;
            }

            public int getDid() {
                return did;
            }

            public void setDid(int did) {
                this.did = did;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public int getDistanceStatus() {
                return distanceStatus;
            }

            public void setDistanceStatus(int distanceStatus) {
                this.distanceStatus = distanceStatus;
            }

            public int getDynamicType() {
                return dynamicType;
            }

            public void setDynamicType(int dynamicType) {
                this.dynamicType = dynamicType;
            }

            public int getGameLevel() {
                return gameLevel;
            }

            public void setGameLevel(int gameLevel) {
                this.gameLevel = gameLevel;
            }

            public int getGiftNum() {
                return giftNum;
            }

            public void setGiftNum(int giftNum) {
                this.giftNum = giftNum;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public void setHeadIcon(String headIcon) {
                this.headIcon = headIcon;
            }

            public int getIsAuthen() {
                return isAuthen;
            }

            public void setIsAuthen(int isAuthen) {
                this.isAuthen = isAuthen;
            }

            public int getIsClick() {
                return isClick;
            }

            public void setIsClick(int isClick) {
                this.isClick = isClick;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getIsGod() {
                return isGod;
            }

            public void setIsGod(int isGod) {
                this.isGod = isGod;
            }

            public int getIsQualification() {
                return isQualification;
            }

            public void setIsQualification(int isQualification) {
                this.isQualification = isQualification;
            }

            public long getLastLoginTime() {
                return lastLoginTime;
            }

            public void setLastLoginTime(long lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getOnFollowNum() {
                return onFollowNum;
            }

            public void setOnFollowNum(int onFollowNum) {
                this.onFollowNum = onFollowNum;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public int getSecretStatus() {
                return secretStatus;
            }

            public void setSecretStatus(int secretStatus) {
                this.secretStatus = secretStatus;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public int getThumbNum() {
                return thumbNum;
            }

            public void setThumbNum(int thumbNum) {
                this.thumbNum = thumbNum;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getVideoHeight() {
                return videoHeight;
            }

            public void setVideoHeight(int videoHeight) {
                this.videoHeight = videoHeight;
            }

            public int getVideoLength() {
                return videoLength;
            }

            public void setVideoLength(int videoLength) {
                this.videoLength = videoLength;
            }

            public int getVideoWidth() {
                return videoWidth;
            }

            public void setVideoWidth(int videoWidth) {
                this.videoWidth = videoWidth;
            }

            public int getViews() {
                return views;
            }

            public void setViews(int views) {
                this.views = views;
            }

            /**
             * Returns the stored reference, so changes made through the result alter this entry.
             */
            public List<String> getDisTag() {
                return disTag;
            }

            public void setDisTag(List<String> disTag) {
                this.disTag = disTag;
            }

            public List<String> getSameTag() {
                return sameTag;
            }

            public void setSameTag(List<String> sameTag) {
                this.sameTag = sameTag;
            }

            public List<TypeBean> getType() {
                return type;
            }

            public void setType(List<TypeBean> type) {
                this.type = type;
            }

            /**
             * Mirrors LoginBean's TypeBean with one int field but is a distinct class, so typeId
             * values must be copied across to move entries between the two.
             */
            public static class TypeBean {

                /**
                 * Reads 0 when never set, which cannot be told apart from an explicit 0.
                 */
                private int typeId;

                public int getTypeId() {
                    return typeId;
                }

                public void setTypeId(int typeId) {
                    this.typeId = typeId;
                }
            }


        }
    }
}
