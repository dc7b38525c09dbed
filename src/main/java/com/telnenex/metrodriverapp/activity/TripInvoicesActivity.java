/*
 * Lists each invoice of the trip with its customer name and delivery status and highlights one
 * invoice as active. It lets the driver start the trip and log out. The invoice list is fetched
 * once when the activity is created, and the last known location is requested on every resume when
 * permission is held. After the trip is started, hideOverlay calls selectNextInvoice to activate
 * the first pending invoice. Each time the invoice screen started with invoiceRequestCode returns
 * RESULT_OK, onActivityResult stores the returned status on the selected invoice and moves the
 * highlight to the next one in list order. The selection lives in selectedInvoice and each
 * invoice's active flag, and the adapter redraws from both after every change.
 */
package com.telnenex.metrodriverapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import app.callbacks.InvoicesDismissClickListener;
import app.callbacks.InvoicesLogoutClickListener;
import app.callbacks.InvoicesNotStartedClickListener;
import app.callbacks.InvoicesStartClickListener;
import app.callbacks.InvoicesLocationListener;
import app.callbacks.InvoicesTripResponseListener;
import app.callbacks.InvoicesErrorListener;
import app.callbacks.TripInvoicesResponseListener;
import app.callbacks.TripInvoicesErrorListener;
import app.callbacks.InvoiceClickListener;
import app.network.JsonStringRequest;
import app.network.LoadingDialogHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.model.Invoice;
import com.telnenex.metrodriverapp.model.Trip;
import com.telnenex.metrodriverapp.requests.TripRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * The {@code TripInvoicesActivity} class descirbes the trip activity where all the customers invoices are listed.
 * It allows driver to start trip, logout of the app and follow the delivery status of
 * each invoice of the trip.
 *
 */
public class TripInvoicesActivity extends AppCompatActivity {

    public static final String TAG = TripInvoicesActivity.class.getName();
    public RecyclerView recyclerView;
    /**
     * Assigned from outside through setInvoices; selectNextInvoice and the adapter both index into
     * this same list, so its order decides the order in which invoices are worked through.
     */
    public List<Invoice> invoices;
    public InvoiceAdapter adapter;

    public Trip trip;

    public Button startButton;
    public View overlayView;

    public FusedLocationProviderClient locationClient;
    public Location location;

    /**
     * The invoice currently marked active; it stays null until selectNextInvoice finds a pending
     * invoice, and it keeps pointing at the last invoice after the end of the list is reached.
     */
    public Invoice selectedInvoice = null;
    /**
     * Compared in onActivityResult, and exposed through getInvoiceRequestCode so that whoever
     * starts the invoice screen can use the same code.
     */
    public int invoiceRequestCode = 2222;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_invoices);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        overlayView = findViewById(R.id.viewOverlay);
        overlayView.setOnClickListener(new InvoicesNotStartedClickListener(this));

        startButton = findViewById(R.id.buttonStart);
        startButton.setOnClickListener(new InvoicesStartClickListener(this));

        // The list is requested only here, so it is not reloaded when the user returns to this
        // screen; only the location is refreshed in onResume.
        if (DriverApplication.getInstance().isNetworkAvailable(this)) {
            final Dialog progressDialog = LoadingDialogHelper.createLoadingDialog(this, getString(R.string.dialog_msg_getting_trips));
            try {
                progressDialog.show();

                TripRequest request = new TripRequest();
                request.setSessionid(DriverApplication.getInstance().getPreference("SessionID"));
                Gson gson = new Gson();
                // Only the session ID is set, so the Gson output holds that single non-null field.
                JSONObject requestObject = new JSONObject(gson.toJson(request));

                JsonStringRequest invoicesRequest = new JsonStringRequest(Request.Method.POST
                        , "https://api.example/RestService.svc/rest/v3/DriverApp_GetTripInvoices"
                        , requestObject
                        , new TripInvoicesResponseListener(this, progressDialog)
                        , new TripInvoicesErrorListener(this, progressDialog));
                // Volley waits timeoutMs, then makes one default retry with a backoff multiplier
                // of 1, which waits 2 × timeoutMs.
                invoicesRequest.setRetryPolicy(new DefaultRetryPolicy(
                        LoadingDialogHelper.timeoutMs,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DriverApplication.getInstance().addToRequestQueue(invoicesRequest, TAG);
            } catch (Exception e) {
                Log.e(TAG, "Error:" + e.getMessage());
                progressDialog.dismiss();
                DriverApplication.getInstance().getRequestQueue().cancelAll(TAG);
            }
        } else {
            DriverApplication.getInstance().showAlertDialog(getString(R.string.error_msg_no_internet), this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_download:
                // The download menu item here only shows a toast.
                Toast.makeText(this, "Download clicked", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_logout:
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_logout);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Not cancelable, so only the dialog's two buttons, with their handlers, close it.
                dialog.setCancelable(false);
                dialog.setTitle("Logout");

                Button cancelButton = dialog.findViewById(R.id.buttonCancel);
                cancelButton.setOnClickListener(new InvoicesDismissClickListener(this, dialog));

                Button logoutButton = dialog.findViewById(R.id.buttonLogout);
                logoutButton.setOnClickListener(new InvoicesLogoutClickListener(this, dialog));

                dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Marks the invoice after the selected one as active, or the first pending invoice
     * when none is selected yet, and refreshes the list
     */
    public final void selectNextInvoice() {
        // With a selection, the pick moves one step forward. Given [A, B, C] with B selected,
        // index 1 becomes 2, so C is made active. With C selected, index 3 reaches the size, so C
        // is only switched off and the method returns. A selection not in the list gives indexOf
        // −1, which moves the pick to the first invoice.
        if (invoices != null && !invoices.isEmpty()) {
            if (selectedInvoice != null) {
                int curPos = invoices.indexOf(selectedInvoice);
                int nextPos = curPos + 1;
                if (nextPos >= invoices.size()) {
                    // selectedInvoice keeps pointing at this last invoice, so a later call still
                    // finds it through indexOf and returns at this same branch.
                    selectedInvoice.setActive(false);
                    adapter.notifyDataSetChanged();
                    return;
                }

                selectedInvoice = invoices.get(nextPos);
                // The previous invoice is not switched off here; onActivityResult does that before
                // calling in.
                selectedInvoice.setActive(true);
            }
        }

        // Only reached with no selection; it picks the first invoice whose status is exactly
        // "Pending", and when none matches, nothing is made active and selectedInvoice stays null.
        if (selectedInvoice == null) {
            // Runs even when invoices is null, so the list must be set before the first call.
            for (Invoice invoice : invoices) {
                if (invoice.getDelivery_Status().equals("Pending")) {
                    selectedInvoice = invoice;
                    selectedInvoice.setActive(true);
                    break;
                }
            }
        }

        // The whole list is redrawn because up to two rows change colour, the newly active one and
        // possibly the old one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasLocationPermission) {
            // The listener is tied to this activity, so results arriving after it stops are
            // dropped.
            locationClient.getLastLocation().addOnSuccessListener(this, new InvoicesLocationListener(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for invoiceRequestCode with RESULT_OK are handled; a cancelled screen
        // leaves the current selection and its status unchanged.
        if (requestCode == invoiceRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (selectedInvoice != null) {
                    selectedInvoice.setActive(false);
                    // The returned "status" extra replaces the invoice's delivery status before
                    // the highlight moves on, so the finished invoice loses its highlight and
                    // shows its new status in the redraw.
                    selectedInvoice.setDelivery_Status(data.getStringExtra("status"));
                    selectNextInvoice();
                }
            }
        }
    }

    /**
     * adapter class
     * */
    public class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Inside the adapter, this refers to the adapter, so this field gives access to the
         * enclosing activity.
         */
        public final TripInvoicesActivity activity = TripInvoicesActivity.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_invoice, parent, false);
            return new InvoiceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InvoiceViewHolder invoiceViewHolder = (InvoiceViewHolder) holder;
            Invoice invoice = invoices.get(position);

            invoiceViewHolder.nameText.setText(invoice.getCustomerName());

            // Unlike the customer list, the status text stays visible and shows each invoice's
            // delivery status.
            invoiceViewHolder.statusText.setText(invoice.getDelivery_Status());

            // Both branches set a colour because recycled cards keep the previous row's
            // background; the active invoice gets whiteBackground and every other row gets
            // lightBackground.
            if (invoice.getActive()) {
                invoiceViewHolder.card.setBackgroundColor(getResources().getColor(R.color.whiteBackground));
            } else {
                invoiceViewHolder.card.setBackgroundColor(getResources().getColor(R.color.lightBackground));
            }

            // A fresh listener on each bind ties the card to the invoice now shown in that row.
            invoiceViewHolder.card.setOnClickListener(new InvoiceClickListener(this, invoice));
        }

        @Override
        public int getItemCount() {
            // Throws if invoices is still null, so the list has to be set before the RecyclerView
            // queries the adapter.
            return invoices.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }
    }

    /**
     * view holder class
     * */
    static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's views, looked up once per created row and reused on every bind.
         */
        public CardView card;
        public TextView statusText;
        public TextView nameText;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cardView);
            statusText = itemView.findViewById(R.id.textViewOrderStatus);
            nameText = itemView.findViewById(R.id.textViewCustomerName);
        }
    }

    // static helpers and accessors for this activity

    public static void startTrip(TripInvoicesActivity tripInvoicesActivity) {
        // A null trip throws inside the try, and the catch then closes this dialog and cancels
        // tagged requests.
        final Dialog progressDialog = LoadingDialogHelper.createLoadingDialog(tripInvoicesActivity, tripInvoicesActivity.getString(R.string.dialog_msg_starting_trip));
        try {
            progressDialog.show();

            TripRequest request = new TripRequest();
            request.setSessionid(DriverApplication.getInstance().getPreference("SessionID"));
            request.setTripno(tripInvoicesActivity.trip.getTripNum());
            if (tripInvoicesActivity.location != null) {
                // Doubles are joined with a comma, so 12.5 and 77.25 become "12.5,77.25"; without
                // a location, the field stays null and is left out of the JSON.
                request.setLatlng(tripInvoicesActivity.location.getLatitude() + "," + tripInvoicesActivity.location.getLongitude());
            }
            // The status is always sent as "Started"; this method has no other transition.
            request.setStatus("Started");

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(request));

            JsonObjectRequest updateTripStatusRequest = new JsonObjectRequest(Request.Method.POST
                    , "https://api.example/RestService.svc/rest/v3/DriverApp_UpdateTripStatus"
                    , jsonObject
                    , new InvoicesTripResponseListener(tripInvoicesActivity, progressDialog)
                    , new InvoicesErrorListener(tripInvoicesActivity, progressDialog));
            updateTripStatusRequest.setRetryPolicy(new DefaultRetryPolicy(
                    LoadingDialogHelper.timeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            DriverApplication.getInstance().addToRequestQueue(updateTripStatusRequest, TAG);
        } catch (Exception e) {
            Log.e(TAG, "Error:" + e.getMessage());
            progressDialog.dismiss();
            DriverApplication.getInstance().getRequestQueue().cancelAll(TAG);
        }
    }

    public static void hideOverlay(TripInvoicesActivity tripInvoicesActivity) {
        // Hides the overlay and the start button, then calls selectNextInvoice, which with no
        // selection yet activates the first pending invoice and redraws the list; adapter and
        // invoices must already be set.
        tripInvoicesActivity.overlayView.setVisibility(View.GONE);
        tripInvoicesActivity.startButton.setVisibility(View.GONE);
        tripInvoicesActivity.selectNextInvoice();
    }

    /**
     * Each setter returns the value it stored, so a caller can assign and use the value in one
     * expression.
     */
    public static Location setLocation(TripInvoicesActivity tripInvoicesActivity, Location location) {
        tripInvoicesActivity.location = location;
        return location;
    }

    public static InvoiceAdapter setAdapter(TripInvoicesActivity tripInvoicesActivity, InvoiceAdapter invoiceAdapter) {
        tripInvoicesActivity.adapter = invoiceAdapter;
        return invoiceAdapter;
    }

    public static Trip setTrip(TripInvoicesActivity tripInvoicesActivity, Trip trip) {
        tripInvoicesActivity.trip = trip;
        return trip;
    }

    public static List setInvoices(TripInvoicesActivity tripInvoicesActivity, List invoices) {
        tripInvoicesActivity.invoices = invoices;
        return invoices;
    }

    public static Trip getTrip(TripInvoicesActivity tripInvoicesActivity) {
        return tripInvoicesActivity.trip;
    }

    public static List<Invoice> getInvoices(TripInvoicesActivity tripInvoicesActivity) {
        return tripInvoicesActivity.invoices;
    }

    public static InvoiceAdapter getAdapter(TripInvoicesActivity tripInvoicesActivity) {
        return tripInvoicesActivity.adapter;
    }

    public static RecyclerView getRecyclerView(TripInvoicesActivity tripInvoicesActivity) {
        return tripInvoicesActivity.recyclerView;
    }

    public static Button getStartButton(TripInvoicesActivity tripInvoicesActivity) {
        return tripInvoicesActivity.startButton;
    }

    public static int getInvoiceRequestCode(TripInvoicesActivity tripInvoicesActivity) {
        return tripInvoicesActivity.invoiceRequestCode;
    }
}
