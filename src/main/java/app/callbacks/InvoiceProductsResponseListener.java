/*
 * Volley success callback that loads an invoice's products for a return. It closes the progress
 * dialog and parses the JSON body with Gson. A non-empty product list opens the activity's
 * return-products dialog with that list. A null or empty list gives a "Products not available."
 * alert, and a body that parses to nothing gives the generic processing error.
 */
package app.callbacks;

import android.app.Dialog;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.responses.InvoiceResponse;

import org.json.JSONObject;

public class InvoiceProductsResponseListener implements Response.Listener {

    private final InvoiceDetailsActivity activity;
    private final Dialog progressDialog;

    public InvoiceProductsResponseListener(InvoiceDetailsActivity activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        progressDialog.dismiss();
        InvoiceResponse invoiceResponse = new com.google.gson.Gson().fromJson(json.toString(), InvoiceResponse.class);
        if (invoiceResponse != null) {
            // The null test comes before isEmpty, so a response without a products list falls
            // through to the alert.
            if (invoiceResponse.getProducts() != null && !invoiceResponse.getProducts().isEmpty())
                InvoiceDetailsActivity.showReturnProductsDialog(activity, invoiceResponse.getProducts());
            else
                DriverApplication.getInstance().showAlertDialog("Products not available.", activity);
        } else {
            DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_processing), activity);
        }
    }
}
