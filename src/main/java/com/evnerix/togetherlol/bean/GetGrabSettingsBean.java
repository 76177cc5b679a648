/*
 * Holds a parsed reply whose info object pairs a single grapShield int with a list of ListBean
 * entries, each a typeId with a grapSetup value. Only grapSetup has a setter, so a caller can
 * change one entry's value in place while its typeId stays as parsed.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/get/grapsetup.
 */
public class GetGrabSettingsBean {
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
        /**
         * Reached as getInfo().getList(); either step is null when its key is absent from the
         * reply.
         */
        private List<ListBean> list;
        private int grapShield;

        public List<ListBean> getList() {
            return list;
        }

        public int getGrapShield() {
            return grapShield;
        }

        public static class ListBean {
            private int grapSetup;
            private int typeId;

            public int getGrapSetup() {
                return grapSetup;
            }

            public void setGrapSetup(int grapSetup) {
                this.grapSetup = grapSetup;
            }

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
