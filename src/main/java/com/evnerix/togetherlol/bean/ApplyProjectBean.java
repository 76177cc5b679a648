package com.evnerix.togetherlol.bean;

/**
 * One service type offered on the apply-project list: its icon, name and type id.
 */
public class ApplyProjectBean {
    private int mipmapResId;
    private String name;
    private int typeId;

    public ApplyProjectBean(int mipmapResId, String name, int typeId) {
        this.mipmapResId = mipmapResId;
        this.name = name;
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
