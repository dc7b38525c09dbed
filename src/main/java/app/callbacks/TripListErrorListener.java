/*
 * Volley error callback for the trip list request. It logs the message when there is one,
 * dismisses the dialog, and reports the generic processing error as a short toast rather than an
 * alert dialog.
 */
package app.callbacks;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

public class TripListErrorListener implements Response.ErrorListener {
    public final TripCustomersActivity activity;
    public final Dialog dialog;

    public TripListErrorListener(TripCustomersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The null check keeps logging from throwing, so the dialog is still dismissed and the
        // toast still appears.
        if (error != null) {
            Log.d(TripCustomersActivity.TAG, "Error: " + error.getMessage());
        }
        this.dialog.dismiss();
        Toast.makeText(this.activity, this.activity.getString(R.string.error_msg_processing), Toast.LENGTH_SHORT).show();
    }
}
