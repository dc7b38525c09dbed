/*
 * Volley success callback on the OTP entry screen that closes the progress dialog and parses the
 * JSON body into a login response with Gson. Each path ends in exactly one alert. A result of
 * exactly "OTP Send Successfully" gives a fixed sent-to-your-number message, and any other result
 * shows its own text. A body that parses to nothing shows the generic processing error.
 */
package app.callbacks;

import android.app.Dialog;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.EnterOTPActivity;
import com.telnenex.metrodriverapp.responses.LoginResponse;

import org.json.JSONObject;

public class EnterOtpResponseListener implements Response.Listener {

    private final EnterOTPActivity activity;
    private final Dialog progressDialog;

    public EnterOtpResponseListener(EnterOTPActivity activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        progressDialog.dismiss();
        LoginResponse loginResponse = new com.google.gson.Gson().fromJson(json.toString(), LoginResponse.class);
        if (loginResponse != null) {
            // Exact match; a success worded any other way would be shown verbatim as the alert
            // instead.
            if (loginResponse.getResult().equals("OTP Send Successfully"))
                DriverApplication.getInstance().showAlertDialog("OTP has been sent to your mobile number, it will be received shortly.", activity);
            else
                DriverApplication.getInstance().showAlertDialog(loginResponse.getResult(), activity);
        } else {
            DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_processing), activity);
        }
    }
}
