/*
 * Volley success callback that turns the trip list response into the customer screen's state. It
 * parses the string into a list of Trip, keeps the first trip on the activity, and titles the
 * action bar with its number. It then installs a CustomerAdapter over that trip's customers, and
 * either hides the overlay or shows the start button, depending on trip status.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;
import com.telnenex.metrodriverapp.model.Trip;

import java.util.List;

public class TripListResponseListener implements Response.Listener<String> {
    public final TripCustomersActivity activity;
    public final Dialog dialog;

    public TripListResponseListener(TripCustomersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
        this.dialog.dismiss();
        // The TypeToken subclass carries ArrayList<Trip>, so Gson builds Trip objects rather than
        // generic maps.
        List<Trip> tripList = new com.google.gson.Gson().fromJson(response, new TripListTypeToken(this).getType());
        // A null or empty list stops here with the trips-not-found alert, and nothing on the
        // activity changes.
        if (tripList == null || tripList.isEmpty()) {
            DriverApplication.getInstance().showAlertDialog(this.activity.getString(R.string.error_msg_trips_not_found), this.activity);
            return;
        }
        // Only the first trip is used; for example, a response with two trips shows the first and
        // ignores the second.
        TripCustomersActivity.setTrip(this.activity, tripList.get(0));
        // A trip without a number is treated like no trip at all, though it has already been
        // stored on the activity.
        if (TripCustomersActivity.getTrip(this.activity).getTripNum() == null) {
            DriverApplication.getInstance().showAlertDialog(this.activity.getString(R.string.error_msg_trips_not_found), this.activity);
            return;
        }
        // The action bar may be absent, so the title is set only when there is one.
        if (this.activity.getSupportActionBar() != null) {
            this.activity.getSupportActionBar().setTitle("Trip No - " + TripCustomersActivity.getTrip(this.activity).getTripNum());
        }
        TripCustomersActivity.setCustomers(this.activity, TripCustomersActivity.getTrip(this.activity).getCustomers());
        // With no customers, the no-trip message replaces the list and the start button is hidden,
        // and no adapter is installed.
        if (TripCustomersActivity.getCustomers(this.activity).isEmpty()) {
            this.activity.findViewById(R.id.textViewNoTrip).setVisibility(View.VISIBLE);
            TripCustomersActivity.getRecyclerView(this.activity).setVisibility(View.GONE);
            TripCustomersActivity.getStartButton(this.activity).setVisibility(View.GONE);
            return;
        }
        // The adapter is built as an inner instance of this activity only after setCustomers, so
        // the customer list is already in place.
        TripCustomersActivity.setAdapter(this.activity, this.activity.new CustomerAdapter());
        TripCustomersActivity.getRecyclerView(this.activity).setAdapter(TripCustomersActivity.getAdapter(this.activity));
        // Exact match on "Started": a started trip has its overlay hidden at once, and any other
        // status shows the start button instead.
        if (TripCustomersActivity.getTrip(this.activity).getTrip_Status().equals("Started")) {
            TripCustomersActivity.hideOverlay(this.activity);
        } else {
            TripCustomersActivity.getStartButton(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
