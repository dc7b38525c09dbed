/*
 * Success callback of a location task for the trip customers screen. It casts the result to a
 * Location and stores it on the activity; a null result is skipped, so any location stored earlier
 * stays in place.
 */
package app.callbacks;

import android.location.Location;

import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

public class TripLocationListener implements com.google.android.gms.tasks.OnSuccessListener {
    public final TripCustomersActivity activity;

    public TripLocationListener(TripCustomersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        Location location = (Location) result;
        if (location != null) {
            TripCustomersActivity.setLocation(this.activity, location);
        }
    }
}
