/*
 * Plain holder for a city: id, name, country id and coordinates. Id and country can be set but
 * have no getters. The coordinates are floats, so they keep about seven significant digits.
 */
package com.renterex.athan.models;

public class City {

    private int id;
    private String name;
    private int country;
    private float latitude;
    private float longitude;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
