/*
 * Tests the invoice details screen: the fields it shows, GPS updates and the flow that asks to
 * turn GPS on, and the Delivered, Undelivered and Returned actions together with what they store
 * on the server. detailsScreen follows the real path from the trip list through a customer's
 * invoices to the details screen. It keeps that screen's controller and the intent that started
 * it, so a test can return the result to the invoices list or destroy the screen. moveTo sends
 * location readings through Robolectric's location manager and idles the looper so that the
 * screen's listener receives them.
 */
package com.telnenex.metrodriverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class InvoiceDetailsTest extends AppTestBase {
    /**
     * Set by detailsScreen and kept so that a test can pass the details result back to the list
     * that launched it.
     */
    private TripInvoicesActivityNew invoicesScreen;
    private Intent detailsIntent;
    /**
     * The controller is kept so a test can pause, stop and destroy the details screen later.
     */
    private ActivityController<InvoiceDetailsActivity> details;

    /** The details screen of one invoice, opened by tapping its row on the customer's screen. */
    private InvoiceDetailsActivity detailsScreen(int customerRow, int invoiceRow) throws Exception {
        invoicesScreen = customerScreen(customerRow);
        // Rows appear only after the invoices request returns, so the test waits until the wanted
        // row exists.
        waitFor(() -> invoicesScreen.recyclerView.getChildCount() > invoiceRow);
        invoicesScreen.recyclerView.getChildAt(invoiceRow).findViewById(R.id.cardView).performClick();
        detailsIntent = shadowOf(invoicesScreen).getNextStartedActivity();
        details = Robolectric.buildActivity(InvoiceDetailsActivity.class, detailsIntent).setup();
        // Idling after setup lets the work posted while the screen was created, such as starting
        // location updates, run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return details.get();
    }

    private ShadowLocationManager gps() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void moveTo(double latitude, double longitude) {
        // Advancing the clock by 10 s gives each reading a later time than the previous one,
        // instead of every reading sharing one instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Location location = location(latitude, longitude);
        // The elapsed-realtime stamp is taken from the advanced shadow clock, so it agrees with
        // the 10 s step.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject invoice(int customer, int invoice) {
        // Reads the invoice as the server now holds it in trip 501, so the assertions check what
        // the requests actually stored.
        return backend.trip("501").getAsJsonArray("Customers").get(customer).getAsJsonObject()
                .getAsJsonArray("Invoice").get(invoice).getAsJsonObject();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void detailsAreShownAndLocationUpdatesReachTheScreen() throws Exception {
        InvoiceDetailsActivity activity = detailsScreen(0, 0);
        assertEquals("Invoice Details - INV-1001", activity.getSupportActionBar().getTitle());
        assertEquals("50", text(activity.deliveryChargeView));
        assertEquals("0", text(activity.amountCollectedView));
        assertEquals("INV-1001", text(activity.invoiceNumberView));
        assertEquals("2026-12-18 09:00", text(activity.orderDateTimeView));
        assertEquals("1200", text(activity.totalPriceView));
        assertEquals("Pending", text(activity.deliveryStatusView));

        // A reading reaches lastLocation while updates run. After "Stop location updates" the flag
        // is false, and a later move to 13.5 leaves 12.9, which shows the listener was removed.
        moveTo(12.9, 77.6);
        assertEquals(12.9, activity.lastLocation.getLatitude(), 0);
        click(activity, "Stop location updates");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.updatesRequested);
        moveTo(13.5, 78.1);
        assertEquals(12.9, activity.lastLocation.getLatitude(), 0);
    }

    @Test
    public void gpsOffAsksForResolution() throws Exception {
        // With GPS off when the screen opens, the screen starts a resolution request with code 1,
        // which the shadow records as the last intent-sender request.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        InvoiceDetailsActivity activity = detailsScreen(0, 0);
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A cancelled result leaves updates off; once GPS is on, an OK result starts the updates
        // and the next reading arrives.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(activity.updatesRequested);

        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        moveTo(12.9, 77.6);
        assertEquals(12.9, activity.lastLocation.getLatitude(), 0);
    }

    @Test
    public void deliveredIsRecordedAndShownInTheList() throws Exception {
        InvoiceDetailsActivity activity = detailsScreen(0, 0);
        // A location is given first so that Delivered can send it, and the server stores it as
        // "12.9,77.6".
        moveTo(12.9, 77.6);
        click(activity, "Delivered");
        waitFor(activity::isFinishing);
        assertEquals("Delivered", invoice(0, 0).get("Delivery_Status").getAsString());
        assertEquals("12.9,77.6", invoice(0, 0).get("latlng").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("process_next", false));

        // Passing the result back to the invoices screen changes row 0 to Delivered.
        shadowOf(invoicesScreen).receiveResult(detailsIntent, Activity.RESULT_OK, result);
        waitFor(() -> "Delivered".equals(rowText(invoicesScreen.recyclerView, 0, R.id.textViewOrderStatus)));

        // After the screen is destroyed it gets no more readings: a move to 13.5 leaves 12.9.
        details.pause().stop().destroy();
        moveTo(13.5, 78.1);
        assertEquals(12.9, activity.lastLocation.getLatitude(), 0);
    }

    @Test
    public void deliveredRefusedOrOffline() throws Exception {
        InvoiceDetailsActivity activity = detailsScreen(0, 0);
        // Logging in as another driver replaces the stored session, so the server refuses
        // Delivered for this invoice and the app shows its reply as an alert.
        login("9876543211");
        click(activity, "Delivered");
        waitFor(() -> "Invoice not found for this session".equals(alertText()));

        goOffline();
        click(activity, "Delivered");
        // Offline, the alert is checked without waiting, so it is shown before any request; the
        // screen stays open and the invoice stays Pending.
        assertEquals(app.getString(R.string.error_msg_no_internet), alertText());
        assertFalse(activity.isFinishing());
        assertEquals("Pending", invoice(0, 0).get("Delivery_Status").getAsString());
    }

    @Test
    public void undeliveredNeedsReasonText() throws Exception {
        InvoiceDetailsActivity activity = detailsScreen(0, 1);
        click(activity, "Undelivered");
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // The first reason dialog is dismissed with Cancel, which submits nothing.
        click(cancelled.getWindow().getDecorView(), "Cancel");
        assertFalse(cancelled.isShowing());

        click(activity, "Undelivered");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerReason)).setSelection(3);
        // Reason item 3, which the server later stores as "Other", needs free text: submitting
        // without text shows a toast and keeps the dialog open.
        click(dialog.getWindow().getDecorView(), "Submit");
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.editTextOtherReason)).setText("Shop shifted");
        click(dialog.getWindow().getDecorView(), "Submit");
        waitFor(activity::isFinishing);
        // Both the result extra and the server record spell the status "UnDelivered".
        assertEquals("UnDelivered", shadowOf(activity).getResultIntent().getStringExtra("status"));
        assertEquals("UnDelivered", invoice(0, 1).get("Delivery_Status").getAsString());
        assertEquals("Other", invoice(0, 1).get("reason").getAsString());
        assertEquals("Shop shifted", invoice(0, 1).get("comment").getAsString());
    }

    @Test
    public void returnedRecordsEachProductQuantity() throws Exception {
        InvoiceDetailsActivity activity = detailsScreen(0, 0);
        click(activity, "Returned");
        // The return dialog is built only after the products request returns, so the test waits
        // for its product list view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutProducts) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.linearLayoutProducts);
        assertEquals(2, rows.getChildCount());
        assertEquals("Rice 5kg", text(rows.getChildAt(0).findViewById(R.id.textViewProductName)));
        assertEquals("Total Quantity : 4", text(rows.getChildAt(0).findViewById(R.id.textViewTotalQuantity)));
        TextView riceQuantity = rows.getChildAt(0).findViewById(R.id.editTextQuantity);

        // 5 is more than the rice total of 4, and an empty entry is also rejected; each time the
        // toast names the product and the dialog stays open.
        for (String invalid : new String[] {"5", ""}) {
            riceQuantity.setText(invalid);
            click(dialog.getWindow().getDecorView(), "Return");
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please enter valid return quantity for Rice 5kg."));
            assertTrue(dialog.isShowing());
        }

        riceQuantity.setText("2");
        click(dialog.getWindow().getDecorView(), "Return");
        waitFor(activity::isFinishing);
        JsonObject invoice = invoice(0, 0);
        assertEquals("Returned", invoice.get("Delivery_Status").getAsString());
        assertEquals("2", invoice.getAsJsonArray("Products").get(0).getAsJsonObject().get("ReturnedQty").getAsString());
        // Only the rice quantity was edited, so the second product's returned quantity is stored
        // as 0.
        assertEquals("0", invoice.getAsJsonArray("Products").get(1).getAsJsonObject().get("ReturnedQty").getAsString());
    }

    @Test
    public void returnedWithoutProductsOrFailedRequest() throws Exception {
        // The second customer's second invoice has no products, so Returned shows an alert instead
        // of the dialog.
        InvoiceDetailsActivity activity = detailsScreen(1, 1);
        click(activity, "Returned");
        waitFor(() -> "Products not available.".equals(alertText()));

        // With the server stopped, the products request fails and the generic processing alert
        // appears.
        backend.stop();
        click(activity, "Returned");
        waitFor(() -> app.getString(R.string.error_msg_processing).equals(alertText()));
    }
}
