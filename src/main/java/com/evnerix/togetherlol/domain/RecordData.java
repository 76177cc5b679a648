package com.evnerix.togetherlol.domain;

/**
 * A plain holder with public mutable fields. No value is checked.
 */
public class RecordData {
    public int type;       //类型
    public String name;    //名称
    public int count;      //数量
    public int status;     //状态
    public String avatar;  //头像
}
