/*
 * Holds one entry built in a single constructor call from ten values: avatar and large-avatar
 * strings, name, sex, level, diamond count, city, a long before value, a followed flag and content
 * text. Each value has its own getter and setter.
 */
package com.evnerix.togetherlol.bean;

public class DisconverBeanFree {
    private String head;
    private String name;
    private int sex;
    private int level;
    private int diamond;
    private String city;
    private long before;
    private boolean attent;
    private String content;
    private String bigHead;
    /**
     * The constructor does not set this field, so it reads 0 until setId is called.
     */
    private int id;

    /**
     * Stores the arguments exactly as given, with no checks. head and bigHead are both strings
     * next to each other in the list, so passing them in swapped would not be caught.
     */
    public DisconverBeanFree(String head, String name, int sex, int level, int diamond, String city, long before, boolean attent, String content, String bigHead) {
        this.head = head;
        this.name = name;
        this.sex = sex;
        this.level = level;
        this.diamond = diamond;
        this.city = city;
        this.before = before;
        this.attent = attent;
        this.content = content;
        this.bigHead = bigHead;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getBefore() {
        return before;
    }

    public void setBefore(long before) {
        this.before = before;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see the property as attent.
     */
    public boolean isAttent() {
        return attent;
    }

    public void setAttent(boolean attent) {
        this.attent = attent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBigHead() {
        return bigHead;
    }

    public void setBigHead(String bigHead) {
        this.bigHead = bigHead;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
