/*
 * Holds one parsed detail reply whose info is a single object, not a list. That object holds two
 * lists of the same ClickBean rows and a list of TypeBean ids. Gson fills every field by
 * reflection. Most fields are read-only, but a few setters let the program change a parsed object
 * in place, and those changes touch only this object. Fields missing from the JSON stay 0 or null,
 * including the three lists.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/invitation/comment/details.
 */
public class MeetLOLDetailBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int userId;
        /**
         * isFollow is the one top-level field with a setter. After setIsFollow, the getter returns
         * the new value, and nothing in this class sends it back to the server.
         */
        private int isFollow;
        private int isClick;
        private int thumbNum;
        private int giftNum;
        private int isAuthen;
        private String headIcon;
        private String nickName;
        private int sex;
        private int age;
        private int isQualification;
        private int consumptionLevel;
        private String gameName;
        private int distanceStatus;
        private String region;
        private String distance;
        private long createTime;
        private String img;
        private String content;
        /**
         * click and gifts share the ClickBean element type, so a row in either list has the same
         * three fields. Each list is null if its key is absent.
         */
        private List<ClickBean> click;
        private List<ClickBean> gifts;
        private int secretStatus;
        /**
         * type is a list of objects carrying typeId, not a bare list of numbers. A JSON array of
         * plain numbers here would make Gson throw, because it expects an object for each element.
         */
        private List<TypeBean> type;

        public int getUserId() {
            return userId;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsClick() {
            return isClick;
        }

        public int getThumbNum() {
            return thumbNum;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public int getIsAuthen() {
            return isAuthen;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public String getGameName() {
            return gameName;
        }

        public int getDistanceStatus() {
            return distanceStatus;
        }

        public String getRegion() {
            return region;
        }

        public String getDistance() {
            return distance;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }

        public List<ClickBean> getClick() {
            return click;
        }

        public List<ClickBean> getGifts() {
            return gifts;
        }

        public int getSecretStatus() {
            return secretStatus;
        }

        public List<TypeBean> getType() {
            return type;
        }

        /**
         * All three fields have setters, so a ClickBean can also be built by hand with the
         * no-argument constructor and filled in field by field.
         */
        public static class ClickBean {
            private int userId;
            private String headIcon;
            private int isAuthen;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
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
        }

        public static class TypeBean {
            private int typeId;

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
