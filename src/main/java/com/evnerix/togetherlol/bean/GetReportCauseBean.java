package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /uploadapi/servlet/report/getCause; status reply of POST /uploadapi/servlet/report/addReport
 * (info read as public field).
 */
public class GetReportCauseBean {
    private int ret;
    public List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int rcId;
        private String chatRoomCause;
        private String cause;

        public int getRcId() {
            return rcId;
        }

        public String getChatRoomCause() {
            return chatRoomCause;
        }

        public String getCause() {
            return cause;
        }
    }
}
