/*
 * Jackson binding for replies that fill any subset of these keys: a key the reply lacks leaves its
 * field null, and keys not listed are ignored. The first six fields (trip_id, fleet_id,
 * user_status, response, message and user_id) have setters as well as getters, so code can also
 * build or adjust an instance. The rest are read-only and come only from Jackson. All values,
 * flags such as pay_with_driver_enabled and future_orders_enabled included, are strings, so
 * callers compare text, not booleans.
 */
package com.valnobex.taha.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseDataModel {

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

    @JsonProperty("trip_id")
    private
    String trip_id;

    @JsonProperty("fleet_id")
    private
    String fleet_id;

    @JsonProperty("status")
    private
    String status;

    /**
     * The key is camelCase responseCode, unlike the snake_case keys around it, and the annotation
     * must match the JSON exactly.
     */
    @JsonProperty("responseCode")
    private
    String responseCode;

    @JsonProperty("user_cc_token")
    private
    String user_cc_token;

    @JsonProperty("username")
    private
    String username;

    @JsonProperty("password")
    private
    String password;

    /**
     * Kept as a string. A missing key gives null, so compare it as text with a null-safe check.
     */
    @JsonProperty("pay_with_driver_enabled")
    private
    String pay_with_driver_enabled;

    @JsonProperty("future_orders_enabled")
    private
    String future_orders_enabled;

    public String getStatus() {
        return status;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getUser_cc_token() {
        return user_cc_token;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPay_with_driver_enabled() {
        return pay_with_driver_enabled;
    }

    public String getFuture_orders_enabled() {
        return future_orders_enabled;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getFleet_id() {
        return fleet_id;
    }

    public void setFleet_id(String fleet_id) {
        this.fleet_id = fleet_id;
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
