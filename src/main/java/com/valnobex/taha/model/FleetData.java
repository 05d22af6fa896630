/*
 * Jackson binding of a reply holding status fields, a user id and a fleets array. Unknown keys are
 * ignored both at the top level and inside each fleet.
 */
package com.valnobex.taha.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A list of fleets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FleetData {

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
     * The JSON key is fleets, though the field is fleets_list. A reply without that key leaves the
     * list null rather than empty.
     */
    @JsonProperty("fleets")
    private
    ArrayList<Fleet> fleets_list;

    public ArrayList<Fleet> getFleets_list() {
        return fleets_list;
    }

    /**
     * Declares no properties, so with ignoreUnknown every key of each fleet element is dropped.
     * The list's entries then only count the elements.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Fleet {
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
