/*
 * Holds a parsed reply with a status code, a message and a single InfoBean holding several URL
 * strings, a level, instructions text and a float vtime. Every field is read-only after parsing,
 * and a reply without "info" leaves getInfo() null.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/getCertification.
 */
public class GetCertificationBean {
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
        private String iurl;
        private String videoImg;
        private String surl;
        /**
         * A float, so fractional JSON values such as 12.5 parse here without error.
         */
        private float vtime;
        private String vurl;
        private String level;
        private String instructions;

        public String getIurl() {
            return iurl;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getSurl() {
            return surl;
        }

        public float getVtime() {
            return vtime;
        }

        public String getVurl() {
            return vurl;
        }

        public String getLevel() {
            return level;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
