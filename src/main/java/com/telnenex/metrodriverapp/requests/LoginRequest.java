package com.telnenex.metrodriverapp.requests;

/**
 * Body of the driver authenticate call. type selects "otp_request" or "otp_validate"; otp is sent
 * only with the latter.
 */
public class LoginRequest
{
    public String mobileno;
    public String otp;
    public String type;

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
