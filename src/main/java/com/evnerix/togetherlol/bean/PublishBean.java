package com.evnerix.togetherlol.bean;

import java.util.List;

public class PublishBean {
    private int ret;
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int serverType;
        private int price;

        public int getServerType() {
            return serverType;
        }

        public int getPrice() {
            return price;
        }
    }
}
