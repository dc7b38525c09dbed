/*
 * Robolectric tests of TripCustomersActivity, which lists a trip's customers, run against the
 * local backend server. Each test logs a driver in by mobile number and opens the screen. It then
 * calls waitFor with a condition that turns true only once the asynchronous backend reply has been
 * handled. After that it checks views, toasts, dialogs, started intents and the trip the backend
 * now holds through backend.trip(). After login(DRIVER) the screen shows trip 501 with three
 * customers, while 9876543211 and 9876543212 lead to the empty-list and trips-not-found branches.
 * backend.stop() and goOffline() come late in a test, because every screen opened after them in
 * that test sees them.
 */
package com.telnenex.metrodriverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;


import com.telnenex.metrodriverapp.activity.TripCustomersActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.model.Customer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class TripCustomersTest extends AppTestBase {

    @Test
    public void tripAndItsCustomersAreListed() throws Exception {
        login(DRIVER);
        TripCustomersActivity activity = loadedTrip();
        assertEquals("Trip No - 501", activity.getSupportActionBar().getTitle());
        // Rows keep the order of the reply: Asha Stores first, Chitra Mart third.
        assertEquals(3, activity.recyclerView.getChildCount());
        assertEquals("Asha Stores", rowText(activity.recyclerView, 0, R.id.textViewCustomerName));
        assertEquals("Chitra Mart", rowText(activity.recyclerView, 2, R.id.textViewCustomerName));
        // Until the trip is started, the overlay covers the list and a click on it only toasts.
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        activity.overlayView.performClick();
        assertEquals("Trip has not been started yet, please start the trip to access order details.",
                ShadowToast.getTextOfLatestToast());

        // performClick calls the card's listener directly, past the overlay, so this checks what a
        // row opens. The invoice screen gets the whole Customer and the trip number as the string
        // "501".
        activity.recyclerView.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripInvoicesActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("Asha Stores", ((Customer) intent.getSerializableExtra("CUSTOMER")).getCustomerName());
        assertEquals("501", intent.getStringExtra("TRIP_NUMBER"));
    }

    @Test
    public void tripListBranches() throws Exception {
        // Each login replaces the stored session and each tripScreen() builds a new activity, so
        // every branch below is read from a screen of its own.
        login("9876543211");
        TripCustomersActivity noCustomers = tripScreen();
        waitFor(() -> noCustomers.findViewById(R.id.textViewNoTrip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noCustomers.recyclerView.getVisibility());
        assertEquals(View.GONE, noCustomers.startButton.getVisibility());

        login("9876543212");
        tripScreen();
        waitFor(() -> app.getString(R.string.error_msg_trips_not_found).equals(alertText()));

        // With the server stopped the request fails, which the activity reports as the
        // processing-error toast, not an alert.
        backend.stop();
        tripScreen();
        waitFor(() -> app.getString(R.string.error_msg_processing).equals(ShadowToast.getTextOfLatestToast()));

        goOffline();
        tripScreen();
        // No waitFor here: offline, the no-internet alert is already up when tripScreen() returns.
        assertEquals(app.getString(R.string.error_msg_no_internet), alertText());
    }

    @Test
    public void startTripRecordsStatusAndLocation() throws Exception {
        // The last known GPS fix is set before the trip starts. The backend then holds it as
        // "latitude,longitude", here "12.97,77.59".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location(12.97, 77.59));
        login(DRIVER);
        TripCustomersActivity activity = loadedTrip();
        activity.startButton.performClick();
        waitFor(() -> activity.overlayView.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.startButton.getVisibility());
        assertEquals("Started", backend.trip("501").get("Trip_Status").getAsString());
        assertEquals("12.97,77.59", backend.trip("501").get("latlng").getAsString());
    }

    @Test
    public void startTripRefusedOrOffline() throws Exception {
        login(DRIVER);
        TripCustomersActivity activity = loadedTrip();
        // Changing the number on the activity's own trip object makes the start request name trip
        // 999, which this session doesn't hold. The backend's refusal text comes back in an alert,
        // and the overlay stays.
        TripCustomersActivity.getTrip(activity).setTripNum("999");
        activity.startButton.performClick();
        waitFor(() -> "Trip not found for this session".equals(alertText()));
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());

        goOffline();
        activity.startButton.performClick();
        assertEquals(app.getString(R.string.error_msg_no_internet), alertText());
        // Offline the click only raises the alert, and trip 501 on the backend is still Pending,
        // since the refused request above didn't change it either.
        assertEquals("Pending", backend.trip("501").get("Trip_Status").getAsString());
    }

    @Test
    public void tripSheetIsDownloadedAndNotified() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a device, Downloads lies in the external storage root
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // With storage permission granted up front, the download item skips the 1231 permission
        // round trip seen in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(DRIVER);
        TripCustomersActivity activity = loadedTrip();
        shadowOf(activity).clickMenuItem(R.id.action_download);
        // The sheet is saved as TRIP_SHEET_<trip number>.pdf in Downloads. Its text is read back
        // with PDFBox and checked for the trip number, a customer and an invoice.
        File file = new File(downloads, "TRIP_SHEET_501.pdf");
        waitFor(file::exists);
        assertEquals("Download complete, file is stored in downloads folder.", ShadowToast.getTextOfLatestToast());
        String text = new PDFTextStripper().getText(Loader.loadPDF(file));
        assertTrue(text, text.contains("Trip No 501") && text.contains("Asha Stores") && text.contains("INV-2002"));

        // The download posts under notification id 11011. Its content intent opens the file
        // through a content URI on the app's own authority, typed as a PDF.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(11011);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("content://com.telnenex.metrodriverapp/downloads/TRIP_SHEET_501.pdf", open.getData().toString());
        assertEquals("application/pdf", open.getType());

        backend.stop();
        // The file from the first download already exists, so this second attempt is judged only
        // by the processing-error toast.
        shadowOf(activity).clickMenuItem(R.id.action_download);
        waitFor(() -> app.getString(R.string.error_msg_processing).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void storagePermissionRefusedOpensSettings() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(DRIVER);
        TripCustomersActivity activity = loadedTrip();
        shadowOf(activity).clickMenuItem(R.id.action_download);
        assertEquals(1231, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Empties the started-activity queue, so the read after the second dialog returns the
        // intent its button started.
        shadowOf(activity).getNextStartedActivity();
        // The denial is delivered by hand, twice. The first dialog is dismissed with its negative
        // button, and the second, titled Required Permissions, opens this package's details page
        // in Settings.
        activity.onRequestPermissionsResult(1231, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !cancelled.isShowing());
        activity.onRequestPermissionsResult(1231, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Required Permissions", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.telnenex.metrodriverapp", settings.getData().toString());
    }

    @Test
    public void logoutClearsSessionAndCancelKeepsIt() throws Exception {
        String session = login(DRIVER);
        TripCustomersActivity activity = loadedTrip();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps both the activity and the SessionID that login
        // returned.
        click(dialog.getWindow().getDecorView(), "Cancel");
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(session, app.getPreference("SessionID"));

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Logout");
        assertNull(app.getPreference("SessionID"));
        assertTrue(activity.isFinishing());
    }
}
