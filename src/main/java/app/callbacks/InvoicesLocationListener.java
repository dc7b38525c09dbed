/*
 * Success callback of a location task for the invoices screen. It casts the result to a Location
 * and stores it on the activity; a null result is skipped, so any location stored earlier stays in
 * place.
 */
package app.callbacks;

import android.location.Location;

import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;

public class InvoicesLocationListener implements com.google.android.gms.tasks.OnSuccessListener {
    public final TripInvoicesActivity activity;

    public InvoicesLocationListener(TripInvoicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        Location location = (Location) result;
        if (location != null) {
            TripInvoicesActivity.setLocation(this.activity, location);
        }
    }
}
