/*
 * Read-only Jackson binding for a trips reply: status and user fields plus a list of TripData
 * entries. It has getters but no setters, so Jackson fills the private fields through their
 * JsonProperty annotations. Unknown keys are ignored.
 */
package com.valnobex.taha.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The passenger's booking history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TripList {

    @JsonProperty("response")
    private
    String response;

    @JsonProperty("message")
    private
    String message;

    @JsonProperty("user_status")
    private
    String user_status;

    @JsonProperty("user_id")
    private
    String user_id;

    /**
     * Null when the reply has no trips key, because no empty default list is assigned.
     */
    @JsonProperty("trips")
    private
    ArrayList<TripData> trip_list;

    public ArrayList<TripData> getTrip_list() {
        return trip_list;
    }

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getUser_id() {
        return user_id;
    }
}
