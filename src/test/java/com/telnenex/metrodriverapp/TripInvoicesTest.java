/*
 * Robolectric tests of TripInvoicesActivity, which lists trip 501's invoices one per row, and of
 * CheckTripEndService. invoicesScreen() builds the activity from an explicit intent,
 * loadedInvoices() also waits for the four rows, and active() finds the invoice flagged active.
 * The tests follow the delivery order the screen enforces. No invoice is active before the trip
 * starts, and starting it activates the first. Only the active row opens details, and each
 * delivered result moves the flag to the next row until none is left.
 */
package com.telnenex.metrodriverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;
import com.telnenex.metrodriverapp.model.Invoice;
import com.telnenex.metrodriverapp.service.CheckTripEndService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TripInvoicesTest extends AppTestBase {

    private TripInvoicesActivity invoicesScreen() {
        Intent intent = new Intent(app, TripInvoicesActivity.class);
        // Fails early if the manifest declares no activity for this explicit intent.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(TripInvoicesActivity.class, intent).setup().get();
    }

    private TripInvoicesActivity loadedInvoices() throws Exception {
        TripInvoicesActivity activity = invoicesScreen();
        // Waits until the adapter exists and four rows are laid out, since the rows come from an
        // asynchronous backend reply.
        waitFor(() -> TripInvoicesActivity.getAdapter(activity) != null && activity.recyclerView.getChildCount() == 4);
        return activity;
    }

    /**
     * Returns the first invoice whose active flag is set, or null when none is, as before the trip
     * starts and after the last delivery.
     */
    private static Invoice active(TripInvoicesActivity activity) {
        for (Invoice invoice : activity.invoices) {
            if (invoice.getActive()) {
                return invoice;
            }
        }
        return null;
    }

    @Test
    public void tripInvoicesAreListedAndTripStarts() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location(12.97, 77.59));
        login(DRIVER);
        TripInvoicesActivity activity = loadedInvoices();
        assertEquals("Trip No - 501", activity.getSupportActionBar().getTitle());
        assertEquals("Asha Stores", rowText(activity.recyclerView, 0, R.id.textViewCustomerName));
        assertEquals("Bala Traders", rowText(activity.recyclerView, 3, R.id.textViewCustomerName));
        assertEquals("Pending", rowText(activity.recyclerView, 3, R.id.textViewOrderStatus));
        // Sequence numbers run from 1, so the fourth row holds 4.
        assertEquals(Integer.valueOf(4), activity.invoices.get(3).getSequence());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        activity.overlayView.performClick();
        assertEquals("Trip has not been started yet, please start the trip to access order details.",
                ShadowToast.getTextOfLatestToast());
        assertNull(active(activity));

        activity.startButton.performClick();
        waitFor(() -> activity.overlayView.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.startButton.getVisibility());
        assertEquals("Started", backend.trip("501").get("Trip_Status").getAsString());
        assertEquals("12.97,77.59", backend.trip("501").get("latlng").getAsString());
        assertEquals("INV-1001", active(activity).getTaxInvoiceNum());
    }

    @Test
    public void onlyTheActiveInvoiceOpensAndEachResultActivatesTheNext() throws Exception {
        String session = login(DRIVER);
        // Marks trip 501 Started on the backend before the screen opens, so the loaded screen has
        // INV-1001 active without a press of Start.
        post("DriverApp_UpdateTripStatus", "{\"sessionid\":\"" + session + "\",\"tripno\":\"501\",\"status\":\"Started\"}");
        TripInvoicesActivity activity = loadedInvoices();
        assertEquals("INV-1001", active(activity).getTaxInvoiceNum());
        // Row 1 isn't active yet, so its click only toasts and starts nothing.
        activity.recyclerView.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertEquals("Restricted, you can check details of only active task.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Walks the rows in order. Each click opens InvoiceDetailsActivity for result 2222 with
        // that row's Invoice. A RESULT_OK carrying status Delivered then marks the invoice and
        // hands the flag on: after row 0 the active one is row 1, and after row 3, the last of
        // four, none is.
        for (int row = 0; row < 4; row++) {
            activity.recyclerView.getChildAt(row).findViewById(R.id.cardView).performClick();
            ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(InvoiceDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
            assertEquals(2222, details.requestCode);
            assertEquals(activity.invoices.get(row).getTaxInvoiceNum(),
                    ((Invoice) details.intent.getSerializableExtra("INVOICE")).getTaxInvoiceNum());
            shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent().putExtra("status", "Delivered"));
            assertEquals("Delivered", activity.invoices.get(row).getDelivery_Status());
            assertEquals(row < 3 ? activity.invoices.get(row + 1) : null, active(activity));
        }
    }

    @Test
    public void downloadItemToastAndLogout() throws Exception {
        String session = login(DRIVER);
        TripInvoicesActivity activity = loadedInvoices();
        shadowOf(activity).clickMenuItem(R.id.action_download);
        // On this screen the download item is checked only for its toast.
        assertEquals("Download clicked", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertEquals(session, app.getPreference("SessionID"));
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Logout");
        assertNull(app.getPreference("SessionID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tripInvoicesBranches() throws Exception {
        login("9876543212");
        invoicesScreen();
        waitFor(() -> app.getString(R.string.error_msg_trips_not_found).equals(alertText()));

        backend.stop();
        invoicesScreen();
        waitFor(() -> app.getString(R.string.error_msg_processing).equals(ShadowToast.getTextOfLatestToast()));

        goOffline();
        TripInvoicesActivity offline = invoicesScreen();
        assertEquals(app.getString(R.string.error_msg_no_internet), alertText());
        // Offline the screen never receives a trip, so its trip field stays null.
        assertNull(offline.trip);
    }

    @Test
    public void tripStatusServiceRunsInTheForeground() throws Exception {
        // getServiceInfo throws if the manifest doesn't declare the service, so this fails before
        // the service is built.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, CheckTripEndService.class), 0));
        // create() alone is enough for the service to go to the foreground with its Checking Trip
        // Status notification.
        ServiceController<CheckTripEndService> controller = Robolectric.buildService(CheckTripEndService.class).create();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Checking Trip Status", notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        // Runs the service's work directly on the test thread with an empty intent, and the test
        // only requires that it returns without throwing.
        controller.get().onHandleIntent(new Intent());
    }
}
