package com.telnenex.metrodriverapp.responses;

public class LoginResponse
{
    /**
     * Every field is text. The session fields are filled only on "Login Success".
     */
    public String result, userid, sessionid, username, mobileno, accountid;

    public String getResult() {
        return result;
    }

    public String getUserid() {
        return userid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getAccountid() {
        return accountid;
    }
}
