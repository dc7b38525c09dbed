/*
 * Receives location results from the fused location client and passes the newest fix to the
 * invoice details activity. It also passes the current time, formatted as a local time string.
 * Every result sets the activity's location again, even when the batch is empty.
 */
package app.callbacks;

import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Callback class for receiving location updates.
 */
public class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback {

    private final InvoiceDetailsActivity activity;

    public LocationUpdateCallback(InvoiceDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Most recent location of the result, if any.
        List<Location> locations = locationResult.getLocations();
        int size = locations.size();
        // The last entry is the newest; an empty batch sets the location to null instead of
        // keeping the previous one.
        Location location = size == 0 ? null : locations.get(size - 1);
        InvoiceDetailsActivity.setLocation(activity, location);
        // This is the time the result was handled, not the fix's own timestamp.
        String lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        InvoiceDetailsActivity.passThrough(activity, lastUpdateTime);
    }
}
