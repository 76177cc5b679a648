package com.evnerix.togetherlol.bean;

public class TrendsBean {
    private int ret;
    public InfoBean info;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public static class InfoBean {
        private int did;
        private int userId;
        private int comments;
        private int giftNum;
        private int isGod;
        private int isClick;
        private int thumbNum;
        private String img;
        private String nickName;
        private int dynamicType;
        private int views;
        private long createTime;
        private int distanceStatus;
        private String region;
        private String distance;
        private String dynamic;
        private int videoHeight;
        private int videoWidth;
        private String videoUrl;

        public int getDid() {
            return did;
        }

        public int getUserId() {
            return userId;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getIsGod() {
            return isGod;
        }

        public int getIsClick() {
            return isClick;
        }

        public void setIsClick(int isClick) {
            this.isClick = isClick;
        }

        public int getThumbNum() {
            return thumbNum;
        }

        public void setThumbNum(int thumbNum) {
            this.thumbNum = thumbNum;
        }

        public String getImg() {
            return img;
        }

        public String getNickName() {
            return nickName;
        }

        public int getDynamicType() {
            return dynamicType;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public long getCreateTime() {
            return createTime;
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

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
