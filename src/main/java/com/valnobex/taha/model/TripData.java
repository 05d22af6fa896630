package com.valnobex.taha.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One booking of the passenger's history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TripData {

    @JsonProperty("trip_id")
    private
    String trip_id;

    @JsonProperty("driver_id")
    private
    String driver_id;

    @JsonProperty("device_id")
    private
    String device_id;

    @JsonProperty("status")
    private
    String status;

    @JsonProperty("pickup_address")
    private
    String pickup_address;

    @JsonProperty("dropoff_address")
    private
    String dropoff_address;

    @JsonProperty("pickup_date")
    private
    String pickup_date;

    @JsonProperty("pickup_time")
    private
    String pickup_time;

    @JsonProperty("startLat")
    private
    String startLat;

    @JsonProperty("startLong")
    private
    String startLong;

    @JsonProperty("dropLat")
    private
    String dropLat;

    @JsonProperty("dropLng")
    private
    String dropLng;

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPickup_address() {
        return pickup_address;
    }

    public void setPickup_address(String pickup_address) {
        this.pickup_address = pickup_address;
    }

    public String getDropoff_address() {
        return dropoff_address;
    }

    public void setDropoff_address(String dropoff_address) {
        this.dropoff_address = dropoff_address;
    }

    public String getPickup_date() {
        return pickup_date;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLong() {
        return startLong;
    }

    public void setStartLong(String startLong) {
        this.startLong = startLong;
    }

    public String getDropLat() {
        return dropLat;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }
}
