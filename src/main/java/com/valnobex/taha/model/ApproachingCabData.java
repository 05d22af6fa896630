/*
 * Jackson binding of the approaching-cab reply: each field is filled from the JSON key named in
 * its annotation, and keys not listed are ignored. There are getters only, so values arrive solely
 * through Jackson's access to the annotated fields. Every value, coordinates included, is a
 * String, and a key missing from the reply leaves its field null.
 */
package com.valnobex.taha.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The approaching cab: its driver, vehicle and position, and the trip's pickup point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApproachingCabData {

    @JsonProperty("response")
    private
    String response;

    @JsonProperty("message")
    private
    String message;

    @JsonProperty("user_status")
    private
    String user_status;

    @JsonProperty("driver_name")
    private
    String driver_name;

    @JsonProperty("company_name")
    private
    String company_name;

    @JsonProperty("driver_contact")
    private
    String driver_contact;

    @JsonProperty("vehicle_number")
    private
    String vehicle_number;

    @JsonProperty("driver_img")
    private
    String driver_img;

    @JsonProperty("device_id")
    private
    String device_id;

    @JsonProperty("roam_id")
    private
    String roam_id;

    /**
     * The cab uses the key cab_long while the pickup uses pickup_lng. Each annotation must match
     * its JSON key exactly, or the field silently stays null.
     */
    @JsonProperty("cab_lat")
    private
    String cab_lat;

    @JsonProperty("cab_long")
    private
    String cab_long;

    /**
     * Kept as text, so callers parse pickup_lat and pickup_lng themselves and need a null check
     * first.
     */
    @JsonProperty("pickup_lat")
    private
    String pickup_lat;

    @JsonProperty("pickup_lng")
    private
    String pickup_lng;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDriver_contact() {
        return driver_contact;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getDriver_img() {
        return driver_img;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getRoam_id() {
        return roam_id;
    }

    public String getCab_lat() {
        return cab_lat;
    }

    public String getCab_long() {
        return cab_long;
    }

    public String getPickup_lat() {
        return pickup_lat;
    }

    public String getPickup_lng() {
        return pickup_lng;
    }
}
