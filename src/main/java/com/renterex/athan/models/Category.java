/*
 * Plain holder for one category: id, order, title and image, all set through setters. The order
 * has no getter, so nothing outside can read it back.
 */
package com.renterex.athan.models;

public class Category {

    private int id;
    private int order;
    private String title;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
