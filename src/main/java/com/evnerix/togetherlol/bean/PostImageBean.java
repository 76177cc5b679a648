package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: multipart POST
 * /uploadapi/servlet/upload/vi (furl; surl + videoWidth/videoHeight for video),
 * /uploadapi/servlet/upload/up, /uploadapi/servlet/upload/addInvitation (img, lid); POST
 * /dataapi/chatroom/changeNotice.
 */
public class PostImageBean {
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
        private String furl;
        private String surl;
        private int videoHeight;
        private int videoWidth;
        private String img;
        private int lid;

        public String getFurl() {
            return furl;
        }

        public String getSurl() {
            return surl;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public String getImg() {
            return img;
        }

        public int getLid() {
            return lid;
        }
    }
}
