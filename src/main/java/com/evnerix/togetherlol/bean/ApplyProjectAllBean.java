/*
 * Models a reply split in two. myServerList holds the user's own entries as pairs of typeId and
 * state. serverList holds groups, each with a gName and a list of types. Each type has a typeId,
 * hasApply, state and content. In TypeBean, only hasApply and state have setters, so they are the
 * only fields a caller can change after parsing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/home/click/allDaSen.
 */
public class ApplyProjectAllBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Both lists carry typeId and state, so the same type id can appear in both lists.
         */
        private List<MyServerListBean> myServerList;
        private List<ServerListBean> serverList;

        public List<MyServerListBean> getMyServerList() {
            return myServerList;
        }

        public List<ServerListBean> getServerList() {
            return serverList;
        }

        public static class MyServerListBean {
            private int typeId;
            private int state;

            public int getTypeId() {
                return typeId;
            }

            public int getState() {
                return state;
            }
        }

        public static class ServerListBean {
            private List<TypeBean> type;
            /**
             * Matched to the JSON key gName by field name. The getter name getGName plays no part
             * in parsing.
             */
            private String gName;

            public List<TypeBean> getType() {
                return type;
            }

            public String getGName() {
                return gName;
            }

            public static class TypeBean {
                private int typeId;
                /**
                 * A boolean that defaults to false when the JSON omits it.
                 */
                private boolean hasApply;
                private int state;
                private String content;

                public int getTypeId() {
                    return typeId;
                }

                public boolean isHasApply() {
                    return hasApply;
                }

                /**
                 * Writes into the parsed object in place. Any list holding this TypeBean sees the
                 * change.
                 */
                public void setHasApply(boolean hasApply) {
                    this.hasApply = hasApply;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
