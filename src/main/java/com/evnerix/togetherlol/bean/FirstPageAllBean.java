/*
 * Holds a parsed reply of two nested lists: InfoBean groups, each with a name and a list of
 * TypeBean entries that pair text content with an int typeId. Nothing is checked after parsing. A
 * missing "info" or "type" key leaves that list null, and a missing typeId reads 0.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/cg/home/click/all.
 */
public class FirstPageAllBean {
    private int ret;
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String gName;
        private List<TypeBean> type;

        public String getGName() {
            return gName;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public static class TypeBean {
            private String content;
            private int typeId;

            public String getContent() {
                return content;
            }

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
