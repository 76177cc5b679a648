package com.evnerix.togetherlol.bean;

import com.evnerix.togetherlol.event.MyTidMsgEvent;
import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/dynamic/getUnReadMsg (list items have the shape of event.MyTidMsgEvent).
 */
public class UnreadMsgBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<MyTidMsgEvent> list;

        public List<MyTidMsgEvent> getList() {
            return list;
        }
    }
}
