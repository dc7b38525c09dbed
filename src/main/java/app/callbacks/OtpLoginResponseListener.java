/*
 * Volley success callback for the OTP login request. It dismisses the dialog and parses the JSON
 * into a LoginResponse with Gson. Only the exact result "Login Success" counts as a login: the
 * user and session fields are saved as application preferences, and the trip customers screen
 * opens.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.EnterOTPActivity;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;
import com.telnenex.metrodriverapp.responses.LoginResponse;

import org.json.JSONObject;

public class OtpLoginResponseListener implements Response.Listener<JSONObject> {
    public final EnterOTPActivity activity;
    public final Dialog dialog;

    public OtpLoginResponseListener(EnterOTPActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.dialog.dismiss();
        LoginResponse loginResponse = new com.google.gson.Gson().fromJson(response.toString(), LoginResponse.class);
        // A null parse result falls back to the generic processing-error alert.
        if (loginResponse == null) {
            DriverApplication.getInstance().showAlertDialog(this.activity.getString(R.string.error_msg_processing), this.activity);
        } else if (loginResponse.getResult().equals("Login Success")) {
            // All five values are written before navigating, so they are already stored when the
            // trip customers screen starts.
            DriverApplication.getInstance().setPreference("UserID", loginResponse.getUserid());
            DriverApplication.getInstance().setPreference("SessionID", loginResponse.getSessionid());
            DriverApplication.getInstance().setPreference("UserName", loginResponse.getUsername());
            DriverApplication.getInstance().setPreference("PHONE_NUMBER", loginResponse.getMobileno());
            DriverApplication.getInstance().setPreference("account_Id", loginResponse.getAccountid());
            this.activity.startActivity(new Intent(this.activity, TripCustomersActivity.class));
            // Finishing removes the OTP screen from the back stack, so pressing back from the trip
            // list does not return to code entry.
            this.activity.finish();
        } else {
            DriverApplication.getInstance().showAlertDialog(loginResponse.getResult(), this.activity);
        }
    }
}
