/*
 * Jackson binding of one trip record: fields are filled from the annotated keys, and other keys
 * are ignored. There are getters only, so values come solely from deserialization. Every value
 * stays a String, dates, times and coordinates included, and any key absent from the record leaves
 * its field null.
 */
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

    /**
     * Date and time arrive as separate strings and are not parsed or combined here.
     */
    @JsonProperty("pickup_date")
    private
    String pickup_date;

    @JsonProperty("pickup_time")
    private
    String pickup_time;

    /**
     * The coordinate keys mix naming styles: startLong for the start, but dropLng for the drop
     * point. Each annotation must match its JSON key exactly.
     */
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

    public String getDriver_id() {
        return driver_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getStatus() {
        return status;
    }

    public String getPickup_address() {
        return pickup_address;
    }

    public String getDropoff_address() {
        return dropoff_address;
    }

    public String getPickup_date() {
        return pickup_date;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public String getStartLat() {
        return startLat;
    }

    public String getStartLong() {
        return startLong;
    }

    public String getDropLat() {
        return dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }
}
