/*
 * Plain holder for a country with id, order, name and image. The order can only be written, having
 * a setter but no getter.
 */
package com.renterex.athan.models;

public class Country {

    private int id;
    private int order;
    private String name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
