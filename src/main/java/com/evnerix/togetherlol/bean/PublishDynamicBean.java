package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: multipart POST
 * /uploadapi/servlet/upload/adddy.
 */
public class PublishDynamicBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String img;
        private int dynamicId;

        public String getImg() {
            return img;
        }

        public int getDynamicId() {
            return dynamicId;
        }
    }
}
