/*
 * Plain holder for one search result, filled by JsonParser.getParsedLocation with the formatted
 * address and its coordinates.
 */
package com.valnobex.taha.model;

/**
 * One place a geocoding search found.
 */
public class SearchPlacesItemList {

    private String formatted_address;

    /**
     * Coordinates keep the text form JsonParser read, not numbers.
     */
    private String lat;

    private String lng;

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
