/*
 * Volley success callback for an invoice trip update: it closes the progress dialog, parses the
 * JSON body into a TripResponse with Gson, and either finishes the invoice screen with the status
 * given at construction or shows an alert.
 */
package app.callbacks;

import android.app.Dialog;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.responses.TripResponse;

import com.google.gson.Gson;

import org.json.JSONObject;

public class InvoiceTripResponseListener implements Response.Listener<JSONObject> {
  public final InvoiceDetailsActivity activity;
  public final Dialog dialog;
  public final String status;

  public InvoiceTripResponseListener(InvoiceDetailsActivity activity, Dialog dialog, String status) {
    this.activity = activity;
    this.dialog = dialog;
    this.status = status;
  }

  @Override
  public void onResponse(JSONObject response) {
    dialog.dismiss();
    TripResponse invoiceTripResponse = new Gson().fromJson(response.toString(), TripResponse.class);
    if (invoiceTripResponse != null) {
      // Any result other than the exact text "success" is shown to the user as the alert message
      // itself, so the server's result text becomes the dialog text.
      if (invoiceTripResponse.getResult().equals("success")) {
        InvoiceDetailsActivity.finishWithStatus(activity, status);
      } else {
        DriverApplication.getInstance().showAlertDialog(invoiceTripResponse.getResult(), activity);
      }
    } else {
      DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_processing), activity);
    }
  }
}
