/*
 * Jackson binding for a fare lookup reply whose keys are capitalised: Status, Message, and a
 * Result object holding the fare. Status is stored in a field named user_status and read through
 * getUser_status.
 */
package com.valnobex.taha.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFareData {


    @JsonProperty("Status")
    private
    String user_status;

    @JsonProperty("Message")
    private
    String message;

    @JsonProperty("Result")
    private
    Result Result;

    public GetFareData.Result getResult() {
        return Result;
    }

    public void setResult(GetFareData.Result result) {
        Result = result;
    }


    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Holds only the fare, as a public string field read directly, with no getter. Callers must
     * parse it before doing arithmetic on it.
     */
    public  static class  Result{

      @JsonProperty("fare")
      public String fare;


    }

}
