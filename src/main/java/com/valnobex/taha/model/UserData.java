/*
 * Jackson binding of a user reply: status fields sit at the top level, and the person's details
 * sit under the info object, which Jackson maps to the static Info class. Unknown keys are ignored
 * at both levels. A reply without info makes getInfo return null, so callers check it before
 * reading any detail.
 */
package com.valnobex.taha.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A user's details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserData {

    @JsonProperty("response")
    private
    String response;

    @JsonProperty("message")
    private
    String message;

    @JsonProperty("user_status")
    private
    String user_status;

    @JsonProperty("info")
    private
    Info info;

    public Info getInfo() {
        return info;
    }

    /**
     * Static, so Jackson can create it without an enclosing UserData instance. It has getters
     * only, so its values come from deserialization alone.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Info {

        @JsonProperty("firstname")
        private
        String firstname;

        @JsonProperty("lastname")
        private
        String lastname;

        @JsonProperty("phone_number")
        private
        String phone_number;

        @JsonProperty("email_address")
        private
        String email_address;

        @JsonProperty("address")
        private
        String address;

        @JsonProperty("city")
        private
        String city;

        @JsonProperty("state")
        private
        String state;

        /**
         * Held as text, so a zip code with leading zeros keeps them.
         */
        @JsonProperty("zip_code")
        private
        String zip_code;

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getEmail_address() {
            return email_address;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZip_code() {
            return zip_code;
        }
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
}
