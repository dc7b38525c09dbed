package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;

/**
 * Called if location settings are appropriate for requesting location updates.
 */
public class LocationSettingsSuccessListener implements c.c.a.a.h.c_2<c.c.a.a.f.f> {

    private final InvoiceDetailsActivity activity;

    public LocationSettingsSuccessListener(InvoiceDetailsActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void a(c.c.a.a.f.f locationSettingsResponse) {
        Log.i(InvoiceDetailsActivity.TAG, "All location settings are satisfied.");
        // Passes the activity's location request and callback, with the current thread's looper,
        // to the activity's settings client.
        InvoiceDetailsActivity.getSettingsClient(activity).a(InvoiceDetailsActivity.getLocationRequest(activity), InvoiceDetailsActivity.getLocationCallback(activity), Looper.myLooper());
    }
}
