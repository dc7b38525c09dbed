/*
 * Holds a trip update of trip number, status, session id and location, all as Strings, with public
 * fields and pass-through accessors.
 */
package com.telnenex.metrodriverapp.requests;

public class TripRequest
{
    public String latlng;
    public String sessionid;
    public String status;

    public String getLatlng() {
        return latlng;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getStatus() {
        return status;
    }

    public String getTripno() {
        return tripno;
    }

    /**
     * Declared after its getter; Java field access does not depend on declaration order, so
     * getTripno still reads it.
     */
    public String tripno;

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTripno(String tripno) {
        this.tripno = tripno;
    }
}
