/*
 * Volley error callback for requests made from the mobile-number screen. It logs the error message
 * when there is one, dismisses the dialog passed in, and shows the generic processing-error alert.
 */
package app.callbacks;

import android.app.Dialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.EnterMobileNumberActivity;

public class LoginErrorListener implements Response.ErrorListener {
    public final EnterMobileNumberActivity activity;
    public final Dialog dialog;

    public LoginErrorListener(EnterMobileNumberActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The null check keeps logging from throwing, so the dialog is still dismissed and the
        // alert still appears.
        if (error != null) {
            Log.d(EnterMobileNumberActivity.TAG, "Error: " + error.getMessage());
        }
        this.dialog.dismiss();
        DriverApplication.getInstance().showAlertDialog(this.activity.getString(R.string.error_msg_processing), this.activity);
    }
}
