package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;

/**
 * Called if location settings are appropriate for requesting location updates.
 */
public class LocationSettingsSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse> {

    private final InvoiceDetailsActivity activity;

    public LocationSettingsSuccessListener(InvoiceDetailsActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
        Log.i(InvoiceDetailsActivity.TAG, "All location settings are satisfied.");
        // Passes the activity's location request and callback, with the current thread's looper,
        // to the activity's fused location client.
        InvoiceDetailsActivity.getFusedLocationClient(activity).requestLocationUpdates(InvoiceDetailsActivity.getLocationRequest(activity), InvoiceDetailsActivity.getLocationCallback(activity), Looper.myLooper());
    }
}
