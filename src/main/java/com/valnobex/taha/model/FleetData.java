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

    @JsonProperty("fleets")
    private
    ArrayList<Fleet> fleets_list;

    public ArrayList<Fleet> getFleets_list() {
        return fleets_list;
    }

    public void setFleets_list(ArrayList<Fleet> fleets_list) {
        this.fleets_list = fleets_list;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Fleet {

        @JsonProperty("fleet_id")
        private
        String fleet_id;

        @JsonProperty("name")
        private
        String name;

        public String getFleet_id() {
            return fleet_id;
        }

        public void setFleet_id(String fleet_id) {
            this.fleet_id = fleet_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
