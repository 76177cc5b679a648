/*
 * Holds a parsed reply with a status code, a message, and an InfoBean with two independent lists.
 * TitleListBean entries each hold a title, an id and a check flag; RoomListBean entries describe
 * rooms. Nothing here links a title to its rooms, and both lists are just what the reply sent.
 * Only the check flag can be changed after parsing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: POST /dataapi/chatroom/hall.
 */
public class HallBean {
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
        private List<TitleListBean> titleList;
        private List<RoomListBean> roomList;

        public List<TitleListBean> getTitleList() {
            return titleList;
        }

        public List<RoomListBean> getRoomList() {
            return roomList;
        }

        public static class RoomListBean {
            private String roomName;
            private int roomId;
            private String roomIcon;
            private int onlineNum;
            private int isFollow;
            /**
             * A String, while roomId is an int, so the two ids cannot be compared or swapped
             * without conversion.
             */
            private String roomGroupId;
            private int type;
            /**
             * An int flag like isFollow; a missing key reads 0.
             */
            private int isHavePassword;
            private int userId;
            private String typeIcon;

            public String getRoomName() {
                return roomName;
            }

            public int getRoomId() {
                return roomId;
            }

            public String getRoomIcon() {
                return roomIcon;
            }

            public int getOnlineNum() {
                return onlineNum;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public String getRoomGroupId() {
                return roomGroupId;
            }

            public int getType() {
                return type;
            }

            public int getIsHavePassword() {
                return isHavePassword;
            }

            public int getUserId() {
                return userId;
            }

            public String getTypeIcon() {
                return typeIcon;
            }
        }

        public static class TitleListBean {
            private String hallTitle;
            private int hallId;
            /**
             * Defaults to false when the reply omits it. setCheck changes only this entry, so
             * keeping a single title checked means clearing the others with separate calls.
             */
            private boolean check;

            public String getHallTitle() {
                return hallTitle;
            }

            public int getHallId() {
                return hallId;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
