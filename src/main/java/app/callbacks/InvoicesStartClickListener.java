/*
 * Start-trip button handler on the invoices screen. If the application reports a network
 * connection, it asks the activity to start the trip; otherwise it shows the no-internet alert and
 * starts nothing.
 */
package app.callbacks;

import android.view.View;

import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;

public class InvoicesStartClickListener implements View.OnClickListener {
    public final TripInvoicesActivity activity;

    public InvoicesStartClickListener(TripInvoicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The check runs on every click, so pressing again once a connection is back goes through.
        if (DriverApplication.getInstance().isNetworkAvailable(this.activity)) {
            TripInvoicesActivity.startTrip(this.activity);
        } else {
            DriverApplication.getInstance().showAlertDialog(this.activity.getString(R.string.error_msg_no_internet), this.activity);
        }
    }
}
