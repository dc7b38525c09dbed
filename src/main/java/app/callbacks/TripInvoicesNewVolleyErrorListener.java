/*
 * Volley error callback for TripInvoicesActivityNew. It logs the error message under that
 * activity's tag when an error exists, dismisses the progress dialog and shows the generic
 * processing-error alert. The error text is kept out of the user-facing message.
 */
package app.callbacks;

import android.app.Dialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;

public class TripInvoicesNewVolleyErrorListener implements Response.ErrorListener {

    private final TripInvoicesActivityNew activity;
    private final Dialog progressDialog;

    public TripInvoicesNewVolleyErrorListener(TripInvoicesActivityNew activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The null check protects only the log call; dismissal and the alert always follow.
        if (error != null)
            Log.d(TripInvoicesActivityNew.TAG, "Error: " + error.getMessage());
        progressDialog.dismiss();
        DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_processing), activity);
    }
}
