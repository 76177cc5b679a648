package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: generic status reply
 * {ret,msg[,info{asId}]}: GET /dataapi/follow/add, /dataapi/follow/del,
 * /dataapi/cg/user/add/black, /dataapi/cg/user/del/black, /dataapi/cg/user/grapsetup/common,
 * /dataapi/invitation/click/add, /dataapi/personal/wantServer, /dataapi/rednet/shareCount,
 * /dataapi/release/choise/staus, /dataapi/user/indent/up/cancel,
 * /dataapi/askskin/shareEarnMoneySuccess; POST /dataapi/personal/user/xg,
 * /dataapi/cg/dynamic/add/comment, /dataapi/cg/user/evaluation, /dataapi/askskin/userAskSkin,
 * /dataapi/chatroom/agreeUpline, /canInput, /canSpeak, /exit, /updatepInfo, /updatepRank,
 * /sso/sw/sendCode, /sso/sw/updatePwd, /uploadapi/servlet/cer/addCertification (info.asId read by
 * the skin-request caller).
 */
public class AttentionBean {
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
        private int asId;

        public int getAsId() {
            return asId;
        }
    }
}
