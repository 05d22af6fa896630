/*
 * Jackson binding for a nearby-cabs reply: status fields, user fields and a list of cabs. Each cab
 * holds an id, a vehicle number, a latitude and longitude, and a vehicle type. Coordinates arrive
 * and stay as strings, so placing a cab on a map means parsing them first, and Double.parseDouble
 * throws on a malformed value. Unknown keys are ignored only at the top level; NearbyCabs has no
 * such annotation.
 */
package com.valnobex.taha.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NearByCabsData {

    @JsonProperty("response")
    private
    String response;

    @JsonProperty("message")
    private
    String message;

    @JsonProperty("user_id")
    private
    String user_id;

    @JsonProperty("user_status")
    private
    String user_status;


    /**
     * Null, not empty, when the reply has no nearby_cabs key, so check it before iterating.
     */
    @JsonProperty("nearby_cabs")
    private
    ArrayList<NearbyCabs> NearbyCabs_list;

    public ArrayList<NearbyCabs> getNearbyCabs_list() {
        return NearbyCabs_list;
    }

    public void setNearbyCabs_list(ArrayList<NearbyCabs> NearbyCabs_list) {
        this.NearbyCabs_list = NearbyCabs_list;
    }

    /**
     * Static, so Jackson can create each cab without an outer NearByCabsData instance.
     */
    public static class NearbyCabs{

        @JsonProperty("cab_id")
        private
        String cab_id;

        @JsonProperty("vehicle_number")
        private
        String vehicle_number;

        @JsonProperty("cab_lat")
        private
        String cab_lat;

        @JsonProperty("cab_long")
        private
        String cab_long;

        /**
         * Unlike the other fields it has a default, so it is non-null when the key is absent. An
         * explicit JSON null still replaces the default with null.
         */
        @JsonProperty("vehicle_type")
        private
        String vehicle_type="";


        public String getCab_id() {
            return cab_id;
        }

        public void setCab_id(String cab_id) {
            this.cab_id = cab_id;
        }

        public String getVehicle_number() {
            return vehicle_number;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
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

        public String getVehicle_type() {
            return vehicle_type;
        }

        public void setVehicle_type(String vehicle_type) {
            this.vehicle_type = vehicle_type;
        }

    }



    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
