/*
 * Shows one delivery invoice, keeps a high-accuracy location feed running while the screen is
 * open, and posts the driver's outcome for that invoice to a REST service. onCreate reads the
 * Invoice from the starting Intent, fills the text views, builds the location request and the
 * settings check, and calls startLocationUpdates. The results of that check go to separate
 * listener objects that are given this activity, and the static accessors at the end of the class
 * expose its location state and actions by taking the activity as an argument. The delivered,
 * undelivered and returned paths all end in updateInvoiceStatus, which attaches the newest fix
 * held in lastLocation. The returned path first posts a request for the invoice's products, and
 * showReturnProductsDialog builds a quantity-entry dialog from a product list. finishWithStatus
 * hands the outcome back to the calling screen.
 */
package com.telnenex.metrodriverapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import util.ErrorHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import app.callbacks.InvoiceDetailsErrorListener;
import app.callbacks.InvoiceDialogCloseListener;
import app.callbacks.InvoiceDialogDismissListener;
import app.callbacks.InvoiceErrorListener;
import app.callbacks.InvoiceProductsResponseListener;
import app.callbacks.InvoiceTripResponseListener;
import app.callbacks.LocationSettingsFailureListener;
import app.callbacks.LocationSettingsSuccessListener;
import app.callbacks.LocationUpdateCallback;
import app.callbacks.LocationUpdatesStopListener;
import app.callbacks.ReturnQuantityClickListener;
import app.callbacks.UndeliveredReasonClickListener;
import app.network.LoadingDialogHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.LocationRequest;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.model.Invoice;
import com.telnenex.metrodriverapp.model.Product;
import com.telnenex.metrodriverapp.requests.InvoiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvoiceDetailsActivity extends AppCompatActivity {
    /**
     * Canonical class name, used both as the log tag and as the Volley request tag, so every
     * request queued here shares one tag.
     */
    public static final String TAG = InvoiceDetailsActivity.class.getCanonicalName();
    /**
     * Read from the "INVOICE" extra in onCreate; every view and request in this class reads from
     * it, so it must be non-null after onCreate.
     */
    public Invoice invoice;

    /**
     * Constant used in the location settings dialog.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;

    // Keys for storing activity state in the Bundle.
    private final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private final static String KEY_LOCATION = "location";
    private final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";


    /**
     * Provides access to the Fused Location Provider API.
     */
    public FusedLocationProviderClient fusedLocationClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    public LocationRequest locationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    public LocationSettingsRequest locationSettingsRequest;

    /**
     * Callback for Location events.
     */
    public LocationCallback locationCallback;

    /**
     * Represents a geographical location.
     */
    public Location lastLocation;

    /**
     * Tracks whether location updates have been requested.
     */
    public Boolean updatesRequested;

    /**
     * Provides access to the Location Settings API.
     */
    public SettingsClient settingsClient;

    /**
     * Bound once in onCreate and filled from the invoice's getters; nothing else in this class
     * changes their text.
     */
    public TextView deliveryChargeView;
    public TextView amountCollectedView;
    public TextView invoiceNumberView;
    public TextView orderDateTimeView;
    public TextView totalPriceView;
    public TextView deliveryStatusView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);

        // The starting Intent must carry a serializable Invoice under "INVOICE"; the title and
        // text views below dereference it with no null check, so a missing extra makes onCreate
        // throw.
        Intent intent = getIntent();
        invoice = (Invoice) intent.getSerializableExtra("INVOICE");

        // The up arrow and title are set only when the layout has a toolbar and the action bar
        // exists; the title is the "Invoice Details - " prefix followed by the tax invoice number.
        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        if(myChildToolbar != null){
            setSupportActionBar(myChildToolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(ErrorHelper.createMessage("Invoice Details - ").append(invoice.getTaxInvoiceNum()).toString());
            }
        }

        deliveryChargeView = findViewById(R.id.textViewDeliveryCharge);
        amountCollectedView = findViewById(R.id.textViewAmountCollected);
        invoiceNumberView = findViewById(R.id.textViewInvoiceNumber);
        orderDateTimeView = findViewById(R.id.textViewOrderDateTime);
        totalPriceView = findViewById(R.id.textViewTotalPrice);
        deliveryStatusView = findViewById(R.id.textViewDeliveryStatus);

        deliveryChargeView.setText(invoice.getDeliveryCharge());
        amountCollectedView.setText(invoice.getAmoutCollected());
        invoiceNumberView.setText(invoice.getTaxInvoiceNum());
        orderDateTimeView.setText(invoice.getOrderDateTime());
        totalPriceView.setText(invoice.getTotalPrice());
        deliveryStatusView.setText(invoice.getDelivery_Status());

        // Location updates are not active.
        updatesRequested = false;

        // Update values using data stored in the Bundle.
        if (savedInstanceState != null) {
            // Each key is read only when present, so a bundle without it leaves the defaults in
            // place: updatesRequested false and lastLocation null.
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                updatesRequested = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                lastLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
        }

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(this);
        // The preferred interval is 10000 ms, but fixes may arrive as often as every 5000 ms when
        // they are available.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The settings request carries this location request, so the check tests the device
        // against its high-accuracy needs.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        if (locationRequest != null) {
            builder.addLocationRequest(locationRequest);
        }
        locationSettingsRequest = builder.build();
        // Runs the settings check at once; if the restored bundle set updatesRequested to true,
        // the guard in startLocationUpdates makes this call do nothing.
        startLocationUpdates();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so unless a result was set earlier the
        // caller gets RESULT_CANCELED.
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CHECK_SETTINGS is handled; other request codes, and result codes other than
        // OK and canceled, are ignored.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        // The settings are checked again and, now satisfied, updates are requested.
                        updatesRequested = false;
                        // The flag is cleared just above because startLocationUpdates runs only
                        // while it is false; without that reset, this call would return at once.
                        startLocationUpdates();
                        break;
                    case RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        // Clearing the flag lets a later call to startLocationUpdates start a new
                        // settings check.
                        updatesRequested = false;
                        break;
                }
                break;
        }
    }

    /**
     * The flag is set before the asynchronous check is issued, so further calls while it is
     * pending, or after it has succeeded, do nothing until something sets it back to false. The
     * Tasks API removes these activity-scoped listeners when this activity stops.
     */
    public void startLocationUpdates() {
        if (!updatesRequested) {
            updatesRequested = true;

            // Begin by checking if the device has the necessary location settings.
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

            // The Task interface is the asynchronous analog of Future. It represents the result of an asynchronous operation performed by the Google Play services APIs.
            task.addOnSuccessListener(this, new LocationSettingsSuccessListener(this));
            // The failure listener receives the settings exception; success and failure are
            // handled by separate objects that are given this activity.
            task.addOnFailureListener(this, new LocationSettingsFailureListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Updates not stopped with the button would otherwise keep reaching this finished screen.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * When updates were requested, their removal is asynchronous and its completion goes to
     * LocationUpdatesStopListener; this method does not clear updatesRequested itself.
     */
    public void stopUpdatesButtonHandler(View view) {
        if (!updatesRequested) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new LocationUpdatesStopListener(this));
    }

    /**
     * Fetches the invoice's products before any return is recorded. With a network, it shows a
     * loading dialog and posts the session ID and invoice number, and both the response and error
     * listeners receive that dialog. Without a network it only shows an alert.
     */
    public void orderReturned(View view) {
        final DriverApplication app = DriverApplication.getInstance();
        if (app.isNetworkAvailable(InvoiceDetailsActivity.this)) {
            final Dialog loadingDialog = LoadingDialogHelper.createLoadingDialog(InvoiceDetailsActivity.this, getString(R.string.dialog_msg_get_invoice_products));
            try {
                loadingDialog.show();
                InvoiceRequest request = new InvoiceRequest();
                request.setSessionid(app.getPreference("SessionID"));
                request.setInvoiceno(invoice.getTaxInvoiceNum());

                Gson mapper = new Gson();
                // Gson serializes the request bean and JSONObject reparses that text, because
                // Volley's JsonObjectRequest takes a JSONObject as its body.
                JSONObject jsonObject = new JSONObject(mapper.toJson(request));
                JsonObjectRequest invoiceProductsRequest = new JsonObjectRequest(Request.Method.POST, "https://fleet-api.example/RestService.svc/rest/v3/DriverApp_GetInvoiceProducts", jsonObject,
                        new InvoiceProductsResponseListener(InvoiceDetailsActivity.this, loadingDialog), new InvoiceDetailsErrorListener(InvoiceDetailsActivity.this, loadingDialog));
                // With Volley's defaults the request is retried once with backoff 1.0, so the
                // timeout doubles. The 30000 ms timeout becomes 60000 ms on the retry.
                invoiceProductsRequest.setRetryPolicy(new DefaultRetryPolicy(LoadingDialogHelper.timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                app.addToRequestQueue(invoiceProductsRequest, TAG);

            } catch (Exception e) {
                // Any exception while building or queueing the request goes to ErrorHelper
                // together with the loading dialog, and cancelAll is then called on its result
                // with this class's TAG, the tag every request here is queued under.
                ErrorHelper.handleError(e, ErrorHelper.createMessage("Error:"), TAG, loadingDialog).cancelAll(TAG);
            }
        } else {
            app.showAlertDialog(getString(R.string.error_msg_no_internet), InvoiceDetailsActivity.this);
        }
    }

    /**
     * Marks the invoice delivered after a network check; reason, comment and the returned list are
     * passed as null because the Delivered case sends none of them.
     */
    public void orderDelivered(View view) {
        final DriverApplication app = DriverApplication.getInstance();
        if (app.isNetworkAvailable(InvoiceDetailsActivity.this)) {
            updateInvoiceStatus(null, null, "Delivered", null);
        } else {
            app.showAlertDialog(getString(R.string.error_msg_no_internet), InvoiceDetailsActivity.this);
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so only its two buttons close
     * it; the accept button's listener gets the spinner and the free-text field so it can read the
     * chosen reason.
     */
    public void orderUndelivered(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_select_reason);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setTitle("Select Reason");

        final EditText editTextReason = dialog.findViewById(R.id.editTextOtherReason);
        Spinner spinnerReason = dialog.findViewById(R.id.spinnerReason);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        Button buttonAccept = dialog.findViewById(R.id.buttonReturn);

        buttonCancel.setOnClickListener(new InvoiceDialogDismissListener(this, dialog));
        buttonAccept.setOnClickListener(new UndeliveredReasonClickListener(this, spinnerReason, editTextReason, dialog));
        dialog.show();

    }

    /**
     * Posts the invoice's new status and, unlike orderDelivered, does not check the network
     * itself. Session ID, status and invoice number are always set, latlng is set only once a fix
     * exists, and the other fields depend on status. The response listener receives the status,
     * and both listeners receive the loading dialog.
     */
    public final void updateInvoiceStatus(final String reason, final String comment, final String status, final ArrayList<Product> returned) {
        final Dialog loadingDialog = LoadingDialogHelper.createLoadingDialog(InvoiceDetailsActivity.this, getString(R.string.dialog_msg_update_invoice_status));
        try {
            loadingDialog.show();
            InvoiceRequest request = new InvoiceRequest();
            request.setSessionid(DriverApplication.getInstance().getPreference("SessionID"));
            request.setStatus(status);
            request.setInvoiceno(invoice.getTaxInvoiceNum());
            if(lastLocation != null) {
                // Reads latitude and longitude while holding the Location object's lock and joins
                // them with a comma, so latitude 12.5 and longitude 77.25 become "12.5,77.25".
                synchronized (lastLocation) {
                    request.setLatlng(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
                }
            }
            // A null status throws here and lands in the catch block. "Delivered" and any other
            // unmatched status add no fields, so reason and comment are set only for "UnDelivered"
            // and the returned list only for "Returned"; Gson's default output omits fields left
            // null.
            switch (status) {
                case "Delivered":
                    break;
                case "UnDelivered":
                    request.setReason(reason);
                    request.setComment(comment);
                    break;
                case "Returned":
                    request.setReturned(returned);
                    break;
            }

            Gson mapper = new Gson();
            JSONObject jsonObject = new JSONObject(mapper.toJson(request));
            JsonObjectRequest updateInvoiceStatusRequest = new JsonObjectRequest(Request.Method.POST, "https://fleet-api.example/RestService.svc/rest/v3/DriverApp_UpdateInvoiceStatus", jsonObject,
                    new InvoiceTripResponseListener(this, loadingDialog, status), new InvoiceErrorListener(this, loadingDialog));
            // Uses the same retry policy as the products request, so the timeout also grows on the
            // single retry.
            updateInvoiceStatusRequest.setRetryPolicy(new DefaultRetryPolicy(LoadingDialogHelper.timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            DriverApplication.getInstance().addToRequestQueue(updateInvoiceStatusRequest, TAG);

        } catch (Exception e) {
            ErrorHelper.handleError(e, ErrorHelper.createMessage("Error:"), TAG, loadingDialog).cancelAll(TAG);
        }
    }

    /**
     * The extras process_next=true and status travel with RESULT_OK, so the calling activity can
     * tell which outcome closed this screen.
     */
    public final void finishWithStatus(String status){
        Intent intent = new Intent();
        intent.putExtra("process_next", true);
        intent.putExtra("status", status);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds one row per product; an empty list gives a dialog that contains only its buttons.
     */
    public final void showReturnProductsDialog(final ArrayList<Product> productList) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_return_products);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setTitle("Return Products");

        // Links each product to its quantity field so the accept listener can read the return
        // amount entered for each product.
        final Map<Product, EditText> productView = new HashMap<>();
        LinearLayout linearLayoutProducts = dialog.findViewById(R.id.linearLayoutProducts);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (Product product : productList) {
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied before addView.
            View view = inflater.inflate(R.layout.card_item_product, null);
            TextView textViewProductName = view.findViewById(R.id.textViewProductName);
            TextView textViewTotalQuantity = view.findViewById(R.id.textViewTotalQuantity);
            EditText editTextQuantity = view.findViewById(R.id.editTextQuantity);
            textViewProductName.setText(product.getProductName());
            // A product with a total quantity of 12 shows "Total Quantity : 12".
            textViewTotalQuantity.setText("Total Quantity : " + product.getTotalQuantity());
            // The field is tagged with the product ID, so the ID can be read from the view itself.
            editTextQuantity.setTag(product.getProductId());
            productView.put(product, editTextQuantity);
            linearLayoutProducts.addView(view);
        }
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        Button buttonAccept = dialog.findViewById(R.id.buttonReturn);

        buttonCancel.setOnClickListener(new InvoiceDialogCloseListener(this, dialog));
        buttonAccept.setOnClickListener(new ReturnQuantityClickListener(this, productList, productView, dialog));
        dialog.show();
    }

    /**
     * These static accessors take the activity as their first argument; each setter stores the
     * value on that activity and returns the same value.
     */
    public static Boolean setUpdatesRequested(InvoiceDetailsActivity invoiceDetailsActivity, Boolean updatesRequested) {
        invoiceDetailsActivity.updatesRequested = updatesRequested;
        return updatesRequested;
    }

    public static FusedLocationProviderClient getFusedLocationClient(InvoiceDetailsActivity invoiceDetailsActivity) {
        return invoiceDetailsActivity.fusedLocationClient;
    }

    public static LocationRequest getLocationRequest(InvoiceDetailsActivity invoiceDetailsActivity) {
        return invoiceDetailsActivity.locationRequest;
    }

    public static LocationCallback getLocationCallback(InvoiceDetailsActivity invoiceDetailsActivity) {
        return invoiceDetailsActivity.locationCallback;
    }

    public static Location setLocation(InvoiceDetailsActivity invoiceDetailsActivity, Location location) {
        invoiceDetailsActivity.lastLocation = location;
        return location;
    }

    /**
     * Returns value unchanged; the activity argument is not used.
     */
    public static String passThrough(InvoiceDetailsActivity invoiceDetailsActivity, String value) {
        return value;
    }

    /**
     * These static forms of the instance methods each forward to the given activity.
     */
    public static void showReturnProductsDialog(InvoiceDetailsActivity invoiceDetailsActivity, ArrayList<Product> productList) {
        invoiceDetailsActivity.showReturnProductsDialog(productList);
    }

    public static void updateInvoiceStatus(InvoiceDetailsActivity invoiceDetailsActivity, String reason, String comment, String status, ArrayList<Product> returned) {
        invoiceDetailsActivity.updateInvoiceStatus(reason, comment, status, returned);
    }

    public static void finishWithStatus(InvoiceDetailsActivity invoiceDetailsActivity, String status) {
        invoiceDetailsActivity.finishWithStatus(status);
    }
}
