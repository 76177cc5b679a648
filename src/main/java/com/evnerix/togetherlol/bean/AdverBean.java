/*
 * Holds the home-page reply and the status-only replies named in the class comment. The reply
 * nests three levels deep. ret and msg sit at the top. info holds the hello flag, the
 * advertisement block and the jump buttons. The advertisement block has its own info list of url,
 * webUrl and remarks entries. Every field is read-only after parsing, and any key missing from the
 * JSON leaves its Java default.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/cg/home/click/page (banner + jump buttons + isSayHello; cached by the app);
 * status-only replies ({ret,msg}) of POST /dataapi/user/phoneno/insertphoneno,
 * /dataapi/user/change/insertphoneno, /dataapi/user/sinablog, /dataapi/userfeedback/fedd, GET
 * /dataapi/cg/dynamic/add/click (like/unlike a post).
 */
public class AdverBean {
    private int ret;
    private String msg;
    /**
     * Status-only replies carry no info key, so on those calls this stays null and getInfo()
     * returns null.
     */
    private InfoBeanX info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBeanX getInfo() {
        return info;
    }

    public static class InfoBeanX {
        /**
         * Kept as an int rather than a boolean, so the caller decides what counts as set. An
         * absent key reads as 0.
         */
        private int isSayHello;
        private AdvertisementBean advertisement;
        private List<JumpButtonBean> jumpButton;

        public int getIsSayHello() {
            return isSayHello;
        }

        public AdvertisementBean getAdvertisement() {
            return advertisement;
        }

        public List<JumpButtonBean> getJumpButton() {
            return jumpButton;
        }

        public static class AdvertisementBean {
            /**
             * Not the same info as the outer field: this list of picture entries sits inside
             * advertisement.
             */
            private List<InfoBean> info;

            public List<InfoBean> getInfo() {
                return info;
            }

            public static class InfoBean {
                private String url;
                private String webUrl;
                private String remarks;

                public String getUrl() {
                    return url;
                }

                public String getWebUrl() {
                    return webUrl;
                }

                public String getRemarks() {
                    return remarks;
                }
            }
        }

        public static class JumpButtonBean {
            /**
             * Both are raw ints from the reply, and this class gives them no meaning; an absent
             * key yields 0.
             */
            private int jumpId;
            private int tag;

            public int getJumpId() {
                return jumpId;
            }

            public int getTag() {
                return tag;
            }
        }
    }
}
