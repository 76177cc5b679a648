/*
 * Built in code by its constructors rather than parsed. It is immutable once built, since it has
 * no setters.
 */
package com.evnerix.togetherlol.bean;

/**
 * One entry of the category picker: name, icon, price, type id and whether it is an online
 * category.
 */
public class CategoryBean {
    private String categoryName;
    private int imgId;
    private int price;
    private int typeId;
    private int isOnline;

    public CategoryBean(String categoryName, int imgId, int price, int typeId) {
        this.categoryName = categoryName;
        this.imgId = imgId;
        this.price = price;
        this.typeId = typeId;
    }

    /**
     * Delegates to the four-argument constructor, then sets isOnline. The four-argument form
     * leaves isOnline at 0, so new CategoryBean(name, img, 10, 3) reads getIsOnline() as 0.
     */
    public CategoryBean(String categoryName, int imgId, int price, int typeId, int isOnline) {
        this(categoryName, imgId, price, typeId);
        this.isOnline = isOnline;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getImgId() {
        return imgId;
    }

    public int getPrice() {
        return price;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getIsOnline() {
        return isOnline;
    }
}
