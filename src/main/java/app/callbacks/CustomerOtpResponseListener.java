/*
 * Volley success callback for a customer OTP request. It closes the progress dialog and maps the
 * JSON body to an OTP response with Gson. On the exact result "OTP Send Successfully" it opens the
 * activity's verify dialog with the returned total item count. Any other result text is shown as
 * an alert, and a body that parses to nothing shows the generic processing error.
 */
package app.callbacks;

import android.app.Dialog;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.model.Customer;
import com.telnenex.metrodriverapp.responses.OTPResponse;

import org.json.JSONObject;

public class CustomerOtpResponseListener implements Response.Listener {

    private final TripInvoicesActivityNew activity;
    private final Dialog progressDialog;
    private final Customer customer;

    public CustomerOtpResponseListener(TripInvoicesActivityNew activity, Dialog progressDialog, Customer customer) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.customer = customer;
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires the request to deliver a JSON object, not a string.
        JSONObject json = (JSONObject) response;
        // Dismissing before any branch closes the spinner on every outcome below.
        progressDialog.dismiss();
        OTPResponse otpResponse = new com.google.gson.Gson().fromJson(json.toString(), OTPResponse.class);
        if (otpResponse != null) {
            // Exact, case-sensitive match; any other wording counts as failure and its text
            // becomes the alert message.
            if (otpResponse.getResult().equals("OTP Send Successfully"))
                TripInvoicesActivityNew.showVerifyDialog(activity, customer, otpResponse.getTotalitems());
            else
                DriverApplication.getInstance().showAlertDialog(otpResponse.getResult(), activity);
        } else {
            DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_processing), activity);
        }
    }
}
