package com.evnerix.togetherlol.bean;

public class ApplyProjectBean {
    private int typeId;

    public int getTypeId() {
        return typeId;
    }
}
