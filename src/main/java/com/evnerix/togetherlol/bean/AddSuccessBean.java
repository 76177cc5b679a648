package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: POST
 * /dataapi/chatroom/create.
 */
public class AddSuccessBean {
    private int ret;
    private String msg;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String rate;
        private int showRoomId;
        private String roomName;
        private String roomGroupId;
        private String strType;
        private int roomId;

        public String getRate() {
            return rate;
        }

        public int getShowRoomId() {
            return showRoomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomGroupId() {
            return roomGroupId;
        }

        public String getStrType() {
            return strType;
        }

        public void setStrType(String strType) {
            this.strType = strType;
        }

        public int getRoomId() {
            return roomId;
        }
    }
}
