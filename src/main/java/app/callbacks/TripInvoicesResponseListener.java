/*
 * Parses the trip invoices response, a JSON string, into a list of trips with Gson and sets up the
 * trip invoices screen from the first trip. An empty list or a trip without a number ends with a
 * not-found alert. Otherwise it stores the trip and its invoices in the activity, numbers the
 * invoices from 1, and attaches a newly built adapter. It then either hides the overlay for a
 * started trip or shows the start button.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.android.volley.Response;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;
import com.telnenex.metrodriverapp.model.Invoice;
import com.telnenex.metrodriverapp.model.Trip;

import java.lang.reflect.Type;
import java.util.List;

public class TripInvoicesResponseListener implements Response.Listener {

    private final TripInvoicesActivity activity;
    private final Dialog progressDialog;

    public TripInvoicesResponseListener(TripInvoicesActivity activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires the request to deliver a string body.
        String json = (String) response;
        progressDialog.dismiss();

        // A type token supplies the generic list type, which Gson cannot read from a raw class.
        Type type = new TripInvoiceListTypeToken(this).getType();
        List<Trip> trips = new com.google.gson.Gson().fromJson(json, type);

        if(trips == null || trips.isEmpty())  {
            DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_trips_not_found), activity);
            return;
        }
        // Only the first trip is used; any later entries are ignored.
        TripInvoicesActivity.setTrip(activity, trips.get(0));
        // A null trip number counts as not found, although the trip has already been stored in the
        // activity.
        if(TripInvoicesActivity.getTrip(activity).getTripNum() == null){
            DriverApplication.getInstance().showAlertDialog(activity.getString(R.string.error_msg_trips_not_found), activity);
            return;
        }
        // The action bar may be absent, so the title is set only when one exists.
        if(activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setTitle("Trip No - "+TripInvoicesActivity.getTrip(activity).getTripNum());
        TripInvoicesActivity.setInvoices(activity, TripInvoicesActivity.getTrip(activity).getInvoice());
        // Sequences are 1-based in list order; three invoices get 1, 2 and 3.
        for (int i = 0; i < TripInvoicesActivity.getInvoices(activity).size(); i++) {
            TripInvoicesActivity.getInvoices(activity).get(i).setSequence(i + 1);
        }
        // Each response creates a new adapter and attaches it to the recycler view.
        TripInvoicesActivity.setAdapter(activity, activity.new InvoiceAdapter());
        TripInvoicesActivity.getRecyclerView(activity).setAdapter(TripInvoicesActivity.getAdapter(activity));
        // Exact, case-sensitive match; any other status, such as "started", shows the start button
        // instead.
        if (TripInvoicesActivity.getTrip(activity).getTrip_Status().equals("Started")) {
            TripInvoicesActivity.hideOverlay(activity);
        } else {
            TripInvoicesActivity.getStartButton(activity).setVisibility(View.VISIBLE);
        }
    }
}
