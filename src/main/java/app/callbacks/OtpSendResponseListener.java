/*
 * Volley success callback for the request that sends an OTP. It dismisses the dialog and parses
 * the reply as a LoginResponse with Gson. On the exact result "OTP Send Successfully", it opens
 * the OTP screen and finishes the mobile-number screen.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.EnterMobileNumberActivity;
import com.telnenex.metrodriverapp.activity.EnterOTPActivity;
import com.telnenex.metrodriverapp.responses.LoginResponse;

import org.json.JSONObject;

public class OtpSendResponseListener implements Response.Listener<JSONObject> {
    public final EnterMobileNumberActivity activity;
    public final Dialog dialog;
    /**
     * Number the OTP was requested for, kept from when the request was made, because the response
     * is read only for its result text.
     */
    public final String phoneNumber;

    public OtpSendResponseListener(EnterMobileNumberActivity activity, Dialog dialog, String phoneNumber) {
        this.activity = activity;
        this.dialog = dialog;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.dialog.dismiss();
        LoginResponse loginResponse = new com.google.gson.Gson().fromJson(response.toString(), LoginResponse.class);
        // A null parse result falls back to the generic processing-error alert.
        if (loginResponse == null) {
            DriverApplication.getInstance().showAlertDialog(this.activity.getString(R.string.error_msg_processing), this.activity);
        } else if (loginResponse.getResult().equals("OTP Send Successfully")) {
            Intent intent = new Intent(this.activity, EnterOTPActivity.class);
            // Forwarded as the "PHONE_NUMBER" extra, so the next screen receives the number
            // without asking again.
            intent.putExtra("PHONE_NUMBER", this.phoneNumber);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            DriverApplication.getInstance().showAlertDialog(loginResponse.getResult(), this.activity);
        }
    }
}
