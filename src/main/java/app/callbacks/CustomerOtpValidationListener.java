/*
 * Volley success callback for a customer OTP check. It closes the progress dialog and parses the
 * JSON body with Gson. A result of exactly "Valid OTP" shows a short success toast and hides the
 * activity's verify button. Other results appear as an alert carrying the result text, and a body
 * that parses to nothing gives the generic processing error.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.responses.OTPResponse;

import org.json.JSONObject;

public class CustomerOtpValidationListener implements Response.Listener {

    private final TripInvoicesActivityNew activity;
    private final Dialog progressDialog;

    public CustomerOtpValidationListener(TripInvoicesActivityNew activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // Closed first so every outcome ends the waiting state.
        progressDialog.dismiss();
        OTPResponse otpResponse = new com.google.gson.Gson().fromJson(json.toString(), OTPResponse.class);
        if (otpResponse != null) {
            // Exact, case-sensitive match; any other result text is passed through unchanged as
            // the alert message.
            if (otpResponse.getResult().equals("Valid OTP")) {
                Toast.makeText(activity, "Customer OTP validation successfully done.", Toast.LENGTH_SHORT).show();
                // GONE rather than INVISIBLE, so the button also gives up its layout space.
                TripInvoicesActivityNew.getVerifyButton(activity).setVisibility(View.GONE);
            } else
                DriverApplication.getInstance().showAlertDialog(otpResponse.getResult(), activity);
        } else {
            DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_processing), activity);
        }
    }
}
