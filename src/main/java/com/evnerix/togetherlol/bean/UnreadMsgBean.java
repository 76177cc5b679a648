package com.evnerix.togetherlol.bean;

import com.evnerix.togetherlol.event.MyTidMsgEvent;
import java.util.List;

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
