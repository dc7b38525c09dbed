/*
 * Holds an OTP check reply: result, total items and a verification flag. All three are Strings, so
 * the flag and the count must be compared or parsed as text.
 */
package com.telnenex.metrodriverapp.responses;

public class OTPResponse
{
    public String totalitems, result, isVerified;

    public String getIsVerified() {
        return isVerified;
    }

    public String getResult() {
        return result;
    }

    public String getTotalitems() {
        return totalitems;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTotalitems(String totalitems) {
        this.totalitems = totalitems;
    }
}
