/*
 * Pairs two strings, name and strTag, with accessors and a toString; both start as null and are
 * never checked.
 */
package com.evnerix.togetherlol.bean;

public class LableInfoPlayerBean {

    private String name;
    private String strTag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrTag() {
        return strTag;
    }

    public void setStrTag(String strTag) {
        this.strTag = strTag;
    }

    /**
     * Quotes both values, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "LableInfoPlayerBean{" +
                "name='" + name + '\'' +
                ", strTag='" + strTag + '\'' +
                '}';
    }
}
