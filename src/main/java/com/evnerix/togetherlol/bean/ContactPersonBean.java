package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/friend/directories, GET /dataapi/friend/new, GET /dataapi/cg/user/search/name (info
 * read as public field: list of BaseInfoBean).
 */
public class ContactPersonBean {
    private int ret;
    private String msg;
    public List<BaseInfoBean> info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
