/*
 * Holds one row of the Favorite or History table, with the id and coordinates kept as the strings
 * read from the database. Callers parse latitude and longitude with Double.parseDouble when they
 * need numbers.
 */
package com.zenderix.fakelocationpro.model;

public class LocationItem {
    private String id;
    private String name;
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
