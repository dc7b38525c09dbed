package app.callbacks;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;

/**
 * Called when the task completes; marks location updates as no longer requested.
 */
public class LocationUpdatesStopListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    private final InvoiceDetailsActivity activity;

    public LocationUpdatesStopListener(InvoiceDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        // The task result is not checked; the flag is cleared on every call.
        InvoiceDetailsActivity.setUpdatesRequested(activity, false);
    }
}
