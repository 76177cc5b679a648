package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/getServers.
 */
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
