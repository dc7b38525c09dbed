/*
 * Volley success callback for a trip request made from the invoices screen. It dismisses the
 * dialog, parses the JSON into a TripResponse with Gson, and hides the activity's overlay when the
 * result is "success".
 */
package app.callbacks;

import android.app.Dialog;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;
import com.telnenex.metrodriverapp.responses.TripResponse;

import org.json.JSONObject;

public class InvoicesTripResponseListener implements Response.Listener<JSONObject> {
    public final TripInvoicesActivity activity;
    public final Dialog dialog;

    public InvoicesTripResponseListener(TripInvoicesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.dialog.dismiss();
        TripResponse statusResponse = new com.google.gson.Gson().fromJson(response.toString(), TripResponse.class);
        // A null parse result falls back to the generic processing-error alert.
        if (statusResponse == null) {
            DriverApplication.getInstance().showAlertDialog(this.activity.getString(R.string.error_msg_processing), this.activity);
        } else if (statusResponse.getResult().equals("success")) {
            TripInvoicesActivity.hideOverlay(this.activity);
        } else {
            DriverApplication.getInstance().showAlertDialog(statusResponse.getResult(), this.activity);
        }
    }
}
