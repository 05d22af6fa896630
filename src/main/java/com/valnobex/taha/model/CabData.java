/*
 * Jackson 1.x binding for a response that carries a status, a message, user id and status, and a
 * list of cab types. Unknown top-level JSON keys are skipped instead of failing the parse. Each
 * cab type is read into the nested Cab class as an id and a display name, both kept as strings.
 * All values stay as strings, so callers compare or parse them themselves.
 */
package com.valnobex.taha.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CabData {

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
     * Bound from the JSON key cab_types and left null when that key is absent, because no empty
     * default list is assigned.
     */
    @JsonProperty("cab_types")
    private
    ArrayList<Cab> cab_types_list;

    /**
     * Returns the bound list itself, so changes a caller makes to it are seen by every other
     * holder of this object.
     */
    public ArrayList<Cab> getcab_types_list() {
        return cab_types_list;
    }

    public void setcab_types_list(ArrayList<Cab> cab_types_list) {
        this.cab_types_list = cab_types_list;
    }

    /**
     * Static, so Jackson can create each entry without an outer CabData instance. It carries no
     * ignoreUnknown annotation of its own, so the outer class's setting does not cover keys inside
     * a cab_types entry.
     */
    public static class Cab{

        @JsonProperty("cab_type_id")
        private
        String cab_type_id;

        @JsonProperty("name")
        private
        String name;

        public String getcab_type_id() {
            return cab_type_id;
        }

        public void setcab_type_id(String cab_type_id) {
            this.cab_type_id = cab_type_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
