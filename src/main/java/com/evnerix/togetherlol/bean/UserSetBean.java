/*
 * Holds a settings reply made of ret, msg and an InfoBean of eight int status values. The status
 * values are reachable only through their getters and setters, while info is also a public field.
 * No method validates or links the values, so an unset int reads 0 and an unset info reads null.
 */
package com.evnerix.togetherlol.bean;

public class UserSetBean {

    /**
     * Public and also behind getInfo and setInfo; it stays null until assigned.
     */
    public InfoBean info;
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

    /**
     * Separate from PlayerInfo.InfoBean despite the same simple name, so code that uses both must
     * qualify them as UserSetBean.InfoBean and PlayerInfo.InfoBean. Both classes carry a
     * distanceStatus int, and nothing here keeps the two in step.
     */
    public static class InfoBean {

        /**
         * Each status is stored as the raw int given to its setter, with no range check.
         */
        private int closeStatus;
        private int distanceStatus;
        private int msgTailStatus;
        private int nearbyStatus;
        private int voiceStatus;
        private int shockStatus;
        private int comingMsgStatus;
        private int playStatus;

        public int getCloseStatus() {
            return closeStatus;
        }

        public void setCloseStatus(int closeStatus) {
            this.closeStatus = closeStatus;
        }

        public int getShockStatus() {
            return shockStatus;
        }

        public void setShockStatus(int shockStatus) {
            this.shockStatus = shockStatus;
        }

        public int getDistanceStatus() {
            return distanceStatus;
        }

        public void setDistanceStatus(int distanceStatus) {
            this.distanceStatus = distanceStatus;
        }

        public int getMsgTailStatus() {
            return msgTailStatus;
        }

        public void setMsgTailStatus(int msgTailStatus) {
            this.msgTailStatus = msgTailStatus;
        }

        public int getNearbyStatus() {
            return nearbyStatus;
        }

        public void setNearbyStatus(int nearbyStatus) {
            this.nearbyStatus = nearbyStatus;
        }

        public int getVoiceStatus() {
            return voiceStatus;
        }

        public void setVoiceStatus(int voiceStatus) {
            this.voiceStatus = voiceStatus;
        }

        public int getComingMsgStatus() {
            return comingMsgStatus;
        }

        public void setComingMsgStatus(int comingMsgStatus) {
            this.comingMsgStatus = comingMsgStatus;
        }

        public int getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(int playStatus) {
            this.playStatus = playStatus;
        }
    }
}
