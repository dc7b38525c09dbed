/*
 * Shows the customers of the current trip in a vertical list and lets the driver start the trip,
 * download the trip sheet as a PDF, and log out. Each time the screen resumes, it posts the
 * session ID to fetch trip invoices. When fine-location permission is held, it also asks for the
 * last known location. Both results come back through listener objects that are given this
 * activity. Those listeners can reach the activity's state through its public fields and the
 * static setters and getters at the end, so trip, customers, adapter and location stay null until
 * something assigns them. Starting the trip and downloading the sheet both read that shared state,
 * and each network call shows a loading dialog that is passed to its response and error listeners
 * so they can close it.
 */
package com.telnenex.metrodriverapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import app.callbacks.CustomerOrdersClickListener;
import app.callbacks.DismissClickListener;
import app.callbacks.LogoutClickListener;
import app.callbacks.SettingsClickListener;
import app.callbacks.CancelClickListener;
import app.callbacks.TripNotStartedClickListener;
import app.callbacks.StartTripClickListener;
import app.callbacks.TripLocationListener;
import app.callbacks.TripResponseListener;
import app.callbacks.TripErrorListener;
import app.callbacks.TripListResponseListener;
import app.callbacks.TripListErrorListener;
import app.callbacks.TripSheetDownloadListener;
import app.callbacks.TripSheetErrorListener;
import app.network.ByteArrayJsonRequest;
import app.network.JsonStringRequest;
import app.network.LoadingDialogHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.model.Customer;
import com.telnenex.metrodriverapp.model.Trip;
import com.telnenex.metrodriverapp.requests.TripRequest;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * The {@code TripCustomersActivity} class descirbes the trip activity where all the customers names are listed.
 * It allows driver to start trip, logout of the app and download the trip sheet of
 * the particular trip in pdf format.
 *
 */
public class TripCustomersActivity extends AppCompatActivity {

    /**
     * Serves as the log tag and as the tag handed to addToRequestQueue and cancelAll, so each
     * cancelAll(TAG) below reaches whatever was queued under this same tag, not only the request
     * that failed.
     */
    public static final String TAG = TripCustomersActivity.class.getName();
    public RecyclerView recyclerView;
    /**
     * The adapter reads rows straight from this field, which is assigned through setCustomers; it
     * must be non-null before the RecyclerView asks the adapter for its item count.
     */
    public List<Customer> customers;
    public CustomerAdapter adapter;

    /**
     * Null until setTrip assigns it; the download action and startTrip read its trip number inside
     * their try blocks, so a missing trip ends in the catch, which closes the dialog and cancels
     * tagged requests.
     */
    public Trip trip;

    public Button startButton;
    public View overlayView;

    public FusedLocationProviderClient locationClient;
    /**
     * Filled through setLocation from the last-location callback; it stays null without
     * fine-location permission or before a fix arrives, and startTrip then sends no coordinates.
     */
    public Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_customers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Created once here so that every onResume can ask the same client for the last known
        // location.
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        recyclerView = findViewById(R.id.recyclerView);
        // Tells the RecyclerView that item changes never resize the list itself, so it can skip a
        // full relayout when the data changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        overlayView = findViewById(R.id.viewOverlay);
        // The overlay and the start button get separate listeners, and hideOverlay hides both of
        // them together.
        overlayView.setOnClickListener(new TripNotStartedClickListener(this));

        startButton = findViewById(R.id.buttonStart);
        startButton.setOnClickListener(new StartTripClickListener(this));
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
                // Makes the toolbar's up arrow behave like the system back key.
                onBackPressed();
                return true;
            case R.id.action_download:
                // download the trip sheet pdf of this trip to the phone
                if (isExternalStorageMounted()) {
                    // The download is sent only when write permission is already held; the
                    // permission request further down runs whether or not this branch was taken.
                    boolean permissionAlreadyGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (permissionAlreadyGranted) {
                        // The same dialog is passed to both sheet listeners so that either outcome
                        // can dismiss it.
                        final Dialog progressDialog = LoadingDialogHelper.createLoadingDialog(this, getString(R.string.dialog_msg_download_trips));
                        try {
                            progressDialog.show();
                            JSONObject jsonRequest = new JSONObject();
                            // The body is built by hand from the stored session ID and the current
                            // trip number, which throws inside the try when trip is still null.
                            jsonRequest.put("sessionid", DriverApplication.getInstance().getPreference("SessionID"));
                            jsonRequest.put("TripNo", trip.getTripNum());
                            ByteArrayJsonRequest request = new ByteArrayJsonRequest(Request.Method.POST,
                                    "https://api.example/RestService.svc/rest/v3/DownlaodTripSheet",
                                    new TripSheetDownloadListener(this, progressDialog), new TripSheetErrorListener(this, progressDialog), jsonRequest);
                            // Volley waits timeoutMs for the first attempt and allows its default
                            // single retry with a backoff multiplier of 1, so the retry waits
                            // timeoutMs + timeoutMs = 2 × timeoutMs.
                            request.setRetryPolicy(new DefaultRetryPolicy(
                                    LoadingDialogHelper.timeoutMs,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            DriverApplication.getInstance().addToRequestQueue(request, TAG);
                        } catch (Exception e) {
                            Log.e(TAG, "Error:" + e.getMessage());
                            progressDialog.dismiss();
                            DriverApplication.getInstance().getRequestQueue().cancelAll(TAG);
                        }
                    }

                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Request code 1231 is the value onRequestPermissionsResult checks to decide
                    // whether to send the user to settings.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1231);

                } else {
                    // Reached for any state other than MEDIA_MOUNTED, including a read-only mount,
                    // since the PDF has to be written.
                    Toast.makeText(this, "External storage is not available.", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_logout:
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_logout);
                // Stretches the dialog to the full screen width while its height follows the
                // layout; this is set after setContentView so it applies to the inflated content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Not cancelable, so the back key and taps outside do not close it; only the
                // Cancel and Logout buttons carry handlers.
                dialog.setCancelable(false);
                dialog.setTitle("Logout");

                Button cancelButton = dialog.findViewById(R.id.buttonCancel);
                cancelButton.setOnClickListener(new DismissClickListener(this, dialog));

                Button logoutButton = dialog.findViewById(R.id.buttonLogout);
                logoutButton.setOnClickListener(new LogoutClickListener(this, dialog));

                dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * permission callback
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Shows the settings prompt only when all three hold: it is the storage request, the
        // result is denied or empty, and Android reports no rationale to show. For example, a
        // denial with "don't ask again" gives rationale false and opens the prompt, while a plain
        // first denial gives rationale true and shows nothing.
        if (requestCode == 1231
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Required Permissions");
            builder.setMessage("This app require STORAGE permission to store the trip details pdf to your phone. Grant them in app settings.");
            // The positive button goes to the settings handler and the negative one to the cancel
            // handler; both are given this activity.
            builder.setPositiveButton("Take Me To SETTINGS", new SettingsClickListener(this));
            builder.setNegativeButton("Cancel", new CancelClickListener(this));
            builder.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The trip list is fetched again on every resume, so returning from another screen reloads
        // it, behind a fresh loading dialog each time.
        if (DriverApplication.getInstance().isNetworkAvailable(this)) {
            final Dialog progressDialog = LoadingDialogHelper.createLoadingDialog(this, getString(R.string.dialog_msg_getting_trips));
            try {
                progressDialog.show();

                // Only the session ID is set here; Gson omits null fields by default, so the JSON
                // body carries that one key, and it is parsed back into a JSONObject for the
                // request.
                TripRequest request = new TripRequest();
                request.setSessionid(DriverApplication.getInstance().getPreference("SessionID"));
                Gson gson = new Gson();
                JSONObject requestObject = new JSONObject(gson.toJson(request));

                JsonStringRequest customerInvoicesRequest = new JsonStringRequest(Request.Method.POST
                        , "https://api.example/RestService.svc/rest/v3/DriverApp_GetTripInvoices"
                        , requestObject
                        , new TripListResponseListener(this, progressDialog)
                        , new TripListErrorListener(this, progressDialog));
                // Uses the same timeout and retry settings as the other calls in this class.
                customerInvoicesRequest.setRetryPolicy(new DefaultRetryPolicy(
                        LoadingDialogHelper.timeoutMs,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DriverApplication.getInstance().addToRequestQueue(customerInvoicesRequest, TAG);
            } catch (Exception e) {
                Log.e(TAG, "Error:" + e.getMessage());
                progressDialog.dismiss();
                DriverApplication.getInstance().getRequestQueue().cancelAll(TAG);
            }
        } else {
            // Without a network, no request is queued and no dialog is shown, only the no-internet
            // alert.
            DriverApplication.getInstance().showAlertDialog(getString(R.string.error_msg_no_internet), this);
        }

        // Without fine-location permission, the location field keeps its previous value, which is
        // null on a first run.
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasLocationPermission) {
            // Passing this activity ties the success listener to its lifecycle, so the callback is
            // dropped once the activity stops.
            locationClient.getLastLocation().addOnSuccessListener(this, new TripLocationListener(this));
        }
    }
    /**
     * method to check if external storage is available for reading and writing
     * */
    public boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED means mounted with read and write access; every other state, including
        // MEDIA_MOUNTED_READ_ONLY, makes this return false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * method to show a notification after pdf file downloading is complete
     * */
    public final void notifyDownloadComplete(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Grants the opening app read access to the content URI, without which the viewer could
        // not open the private file.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority string has to match a FileProvider declared in the manifest, and the file
        // must lie under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.telnenex.metrodriverapp", file);

        intent.setDataAndType(uri, "application/pdf");

        // FLAG_ONE_SHOT lets this pending intent fire only once, so a second tap on the same
        // notification does nothing.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Download complete. File is stored in downloads folder, click here to open the file location.")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setContentIntent(pIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O onward, a notification without a registered channel is not shown, so the
        // channel is created before notify; creating one that already exists does not duplicate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID 11011 makes each new download notification replace the previous one rather
        // than stack.
        notificationManager.notify(11011, notificationBuilder.build());
    }

    /**
     * adapter class
     * */
    public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Inside the adapter, this refers to the adapter, so this field gives access to the
         * enclosing activity.
         */
        public final TripCustomersActivity activity = TripCustomersActivity.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Customer rows reuse the invoice card layout.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_invoice, parent, false);
            return new CustomerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;
            // Reads the activity's customers list at bind time, so any reassignment through
            // setCustomers takes effect on the next notifyDataSetChanged.
            Customer customer = customers.get(position);

            customerViewHolder.nameText.setText(customer.getCustomerName());

            // The status text in the shared card is hidden, since customer rows have no delivery
            // status.
            customerViewHolder.statusText.setVisibility(View.GONE);

            // The click listener gets the adapter and this row's customer, and a new one is
            // attached on every bind so recycled cards never keep an old customer.
            customerViewHolder.card.setOnClickListener(new CustomerOrdersClickListener(this, customer));
        }

        @Override
        public int getItemCount() {
            // Throws if customers is still null, so the adapter must not be attached before the
            // list is set.
            return customers.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }
    }

    /**
     * view holder class
     * */
    static class CustomerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's views, looked up once when the row is created, so binding does not
         * search the layout again.
         */
        public CardView card;
        public TextView statusText;
        public TextView nameText;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cardView);
            statusText = itemView.findViewById(R.id.textViewOrderStatus);
            nameText = itemView.findViewById(R.id.textViewCustomerName);
        }
    }

    // static helpers and accessors for this activity

    public static void startTrip(TripCustomersActivity tripCustomersActivity) {
        // Any failure before queuing, such as a null trip, falls into the catch, which dismisses
        // this dialog.
        final Dialog progressDialog = LoadingDialogHelper.createLoadingDialog(tripCustomersActivity, tripCustomersActivity.getString(R.string.dialog_msg_starting_trip));
        try {
            progressDialog.show();

            TripRequest request = new TripRequest();
            request.setSessionid(DriverApplication.getInstance().getPreference("SessionID"));
            request.setTripno(tripCustomersActivity.trip.getTripNum());
            if (tripCustomersActivity.location != null) {
                // Joins the raw doubles with a comma, so latitude 12.5 and longitude 77.25 are
                // sent as "12.5,77.25"; with no location, the field stays null and Gson leaves it
                // out.
                request.setLatlng(tripCustomersActivity.location.getLatitude() + "," + tripCustomersActivity.location.getLongitude());
            }
            request.setStatus("Started");

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(request));

            // Unlike the list fetch, this uses Volley's JsonObjectRequest, so its success listener
            // receives the reply parsed as a JSONObject.
            JsonObjectRequest updateTripStatusRequest = new JsonObjectRequest(Request.Method.POST
                    , "https://api.example/RestService.svc/rest/v3/DriverApp_UpdateTripStatus"
                    , jsonObject
                    , new TripResponseListener(tripCustomersActivity, progressDialog)
                    , new TripErrorListener(tripCustomersActivity, progressDialog));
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

    public static void hideOverlay(TripCustomersActivity tripCustomersActivity) {
        // Removes the overlay and the start button together, then rebinds every row so the list
        // redraws.
        tripCustomersActivity.overlayView.setVisibility(View.GONE);
        tripCustomersActivity.startButton.setVisibility(View.GONE);
        tripCustomersActivity.adapter.notifyDataSetChanged();
    }

    /**
     * Each setter returns the value it stored, so a caller can assign and use the value in one
     * expression.
     */
    public static Location setLocation(TripCustomersActivity tripCustomersActivity, Location location) {
        tripCustomersActivity.location = location;
        return location;
    }

    public static CustomerAdapter setAdapter(TripCustomersActivity tripCustomersActivity, CustomerAdapter customerAdapter) {
        tripCustomersActivity.adapter = customerAdapter;
        return customerAdapter;
    }

    public static Trip setTrip(TripCustomersActivity tripCustomersActivity, Trip trip) {
        tripCustomersActivity.trip = trip;
        return trip;
    }

    public static List setCustomers(TripCustomersActivity tripCustomersActivity, List customers) {
        tripCustomersActivity.customers = customers;
        return customers;
    }

    /**
     * Static bridge to the instance method, so code outside the class can trigger the notification
     * by passing the activity.
     */
    public static void notifyDownloadComplete(TripCustomersActivity tripCustomersActivity, File file) {
        tripCustomersActivity.notifyDownloadComplete(file);
    }

    public static Trip getTrip(TripCustomersActivity tripCustomersActivity) {
        return tripCustomersActivity.trip;
    }

    public static List getCustomers(TripCustomersActivity tripCustomersActivity) {
        return tripCustomersActivity.customers;
    }

    public static RecyclerView getRecyclerView(TripCustomersActivity tripCustomersActivity) {
        return tripCustomersActivity.recyclerView;
    }

    public static Button getStartButton(TripCustomersActivity tripCustomersActivity) {
        return tripCustomersActivity.startButton;
    }

    public static CustomerAdapter getAdapter(TripCustomersActivity tripCustomersActivity) {
        return tripCustomersActivity.adapter;
    }
}
