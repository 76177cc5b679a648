/*
 * Holds one post's detail. It has the same author and location fields as the feed entries, plus
 * two lists of ClickBean: click for likers and gift for gift senders. The lists sit beside the
 * separate counters thumbNum and giftNum. Only isClick, isFollow and thumbNum on InfoBean have
 * setters, while ClickBean is fully settable. A caller can therefore change like state and build
 * ClickBean entries in code.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/cg/dynamic/details (click = likers, gift = gift senders, both
 * [{userId,headIcon,isAuthen}]).
 */
public class DynamicBean {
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
        private int isClick;
        private int isFollow;
        private String headIcon;
        private String nickName;
        private int sex;
        private int age;
        private int isQualification;
        private int isAuthen;
        private int consumptionLevel;
        private List<TypeBean> type;
        private int secretStatus;
        private long createTime;
        private String img;
        private int distanceStatus;
        private String region;
        private String distance;
        private String dynamic;
        /**
         * click and thumbNum are separate fields. Changing the count through setThumbNum does not
         * add to or remove from this list, and the reverse holds too.
         */
        private List<ClickBean> click;
        private int thumbNum;
        /**
         * Uses the same ClickBean type as click, so a gift sender entry has only headIcon,
         * isAuthen and userId.
         */
        private List<ClickBean> gift;
        /**
         * Read-only here, unlike thumbNum. It is not derived from gift.size().
         */
        private int giftNum;
        private int did;
        private int isGod;
        /**
         * Read alongside the video dimensions. All three read 0 when the post has no video or the
         * keys are missing.
         */
        private int videoNum;
        private int videoHeight;
        private int videoWidth;
        private String videoUrl;

        public int getUserId() {
            return userId;
        }

        public int getIsClick() {
            return isClick;
        }

        /**
         * Updates the parsed object only. It does not change thumbNum or the click list.
         */
        public void setIsClick(int isClick) {
            this.isClick = isClick;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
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

        public int getIsAuthen() {
            return isAuthen;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public int getSecretStatus() {
            return secretStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getImg() {
            return img;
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

        public String getDynamic() {
            return dynamic;
        }

        public List<ClickBean> getClick() {
            return click;
        }

        public int getThumbNum() {
            return thumbNum;
        }

        /**
         * Plain assignment with no bounds check, so a caller decrementing it must keep it from
         * going below 0.
         */
        public void setThumbNum(int thumbNum) {
            this.thumbNum = thumbNum;
        }

        public List<ClickBean> getGift() {
            return gift;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public int getDid() {
            return did;
        }

        public int getIsGod() {
            return isGod;
        }

        public int getVideoNum() {
            return videoNum;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        /**
         * Has a setter for each of its three fields, so an entry can be built in code as well as
         * parsed.
         */
        public static class ClickBean {
            private String headIcon;
            private int isAuthen;
            private int userId;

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

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }

        /**
         * Here typeId is an int, unlike DiscoverBean.InfoBean.TypeBean, where it is a String. The
         * two types cannot be mixed without conversion.
         */
        public static class TypeBean {
            private int typeId;

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
