/*
 * Holds the values sent with a customer OTP request: customer, mobile number, OTP, return
 * quantity, trip sheet and type, each kept as a String. The fields are public and are also
 * reachable through plain getters and setters, none of which validate or convert input.
 */
package com.telnenex.metrodriverapp.requests;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance pass through standard Java serialization, since every
 * field is a String.
 */
public class CustomerOTPRequest implements Serializable
{
    public String customerid;
    public String mobileno;
    public String otp;
    public String returnqty;
    public String tripsheetno;
    public String type;

    public String getCustomerid() {
        return customerid;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getOtp() {
        return otp;
    }

    public String getReturnqty() {
        return returnqty;
    }

    public String getTripsheetno() {
        return tripsheetno;
    }

    public String getType() {
        return type;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setReturnqty(String returnqty) {
        this.returnqty = returnqty;
    }

    public void setTripsheetno(String tripsheetno) {
        this.tripsheetno = tripsheetno;
    }

    public void setType(String type) {
        this.type = type;
    }
}
