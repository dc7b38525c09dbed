/*
 * Failure handler for a location settings check on the invoice details screen. It reads the status
 * code from the failure as a Play services API exception. On resolution-required it launches the
 * settings resolution against the activity with its settings request code. On 8502 it logs an
 * error, shows a long toast and marks location updates as not requested in the activity.
 */
package app.callbacks;

import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;

/**
 * Called if location settings are not adequate for requesting location updates.
 */
public class LocationSettingsFailureListener implements com.google.android.gms.tasks.OnFailureListener {

    private final InvoiceDetailsActivity activity;

    public LocationSettingsFailureListener(InvoiceDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // Precondition: every failure reaching here must be an API exception, since the cast is
        // unchecked.
        int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
        // Status codes other than RESOLUTION_REQUIRED and 8502 do nothing.
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                Log.i(InvoiceDetailsActivity.TAG, "Location settings are not satisfied. Attempting to upgrade " +
                        "location settings ");
                try {
                    // Ask the user to change the location settings, with REQUEST_CHECK_SETTINGS.
                    com.google.android.gms.common.api.ResolvableApiException rae = (com.google.android.gms.common.api.ResolvableApiException) e;
                    rae.startResolutionForResult(activity, InvoiceDetailsActivity.REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sie) {
                    // When the resolution cannot be launched, only this log line is written.
                    Log.i(InvoiceDetailsActivity.TAG, "PendingIntent unable to execute request.");
                }
                break;
            case 8502:
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e(InvoiceDetailsActivity.TAG, errorMessage);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                // Only this branch clears the activity's requested flag; the resolution branch
                // leaves it unchanged.
                InvoiceDetailsActivity.setUpdatesRequested(activity, false);
        }
    }
}
