/*
 * Volley error callback for an invoice request: when an error object is present its message is
 * logged under the invoice screen's tag, then the caller's progress dialog is dismissed and the
 * generic processing-error alert is shown on the activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;

import util.ErrorHelper;

public class InvoiceErrorListener implements Response.ErrorListener {
  public final InvoiceDetailsActivity activity;
  public final Dialog dialog;

  public InvoiceErrorListener(InvoiceDetailsActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    if (error != null) {
      Log.d(InvoiceDetailsActivity.TAG, ErrorHelper.createMessage("Error: ")
          .append(error.getMessage())
          .toString());
    }
    // Runs even when error is null, so the progress dialog is closed on every error callback.
    dialog.dismiss();
    DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_processing), activity);
  }
}
