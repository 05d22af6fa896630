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

    @JsonProperty("cab_lat")
    private
    String cab_lat;

    @JsonProperty("cab_long")
    private
    String cab_long;

    @JsonProperty("pickup_lat")
    private
    String pickup_lat;

    @JsonProperty("pickup_lng")
    private
    String pickup_lng;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDriver_contact() {
        return driver_contact;
    }

    public void setDriver_contact(String driver_contact) {
        this.driver_contact = driver_contact;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getDriver_img() {
        return driver_img;
    }

    public void setDriver_img(String driver_img) {
        this.driver_img = driver_img;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getRoam_id() {
        return roam_id;
    }

    public void setRoam_id(String roam_id) {
        this.roam_id = roam_id;
    }

    public String getCab_lat() {
        return cab_lat;
    }

    public void setCab_lat(String cab_lat) {
        this.cab_lat = cab_lat;
    }

    public String getCab_long() {
        return cab_long;
    }

    public void setCab_long(String cab_long) {
        this.cab_long = cab_long;
    }

    public String getPickup_lat() {
        return pickup_lat;
    }

    public void setPickup_lat(String pickup_lat) {
        this.pickup_lat = pickup_lat;
    }

    public String getPickup_lng() {
        return pickup_lng;
    }

    public void setPickup_lng(String pickup_lng) {
        this.pickup_lng = pickup_lng;
    }
}
