/*
 * Volley error callback for the trip invoices screen. It logs the error message under the
 * activity's tag when an error is present, closes the progress dialog and reports the generic
 * processing error as a short toast rather than an alert.
 */
package app.callbacks;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;

public class TripInvoicesErrorListener implements Response.ErrorListener {

    private final TripInvoicesActivity activity;
    private final Dialog progressDialog;

    public TripInvoicesErrorListener(TripInvoicesActivity activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The null check guards only the log line; dismissal and the toast always run.
        if (error != null)
            Log.d(TripInvoicesActivity.TAG, "Error: " + error.getMessage());
        progressDialog.dismiss();
        Toast.makeText(activity, activity.getString(R.string.error_msg_processing), Toast.LENGTH_SHORT).show();
    }
}
