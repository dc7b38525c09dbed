/*
 * Holds a trip reply of result text and status code as Strings, through public fields or
 * pass-through getters and setters.
 */
package com.telnenex.metrodriverapp.responses;

public class TripResponse
{
    public String result;

    public void setResult(String result) {
        this.result = result;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public String getResult() {
        return result;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String statuscode;
}
