package com.telnenex.metrodriverapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the backend stand-in on 127.0.0.1 for each test and points the application's request queue
 * at it; grants location and turns GPS on, as a driver's phone would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Mobile number of the driver whose trip the backend data holds; customerScreen logs in with
     * it.
     */
    public static final String DRIVER = "9876543210";
    protected DriverApplication app;
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        app = (DriverApplication) RuntimeEnvironment.getApplication();
        // Port 0 is passed to the server, and URLs are later built from backend.port(), so the
        // actual port is read back rather than assumed.
        backend = new BackendServer(BackendServer.DATA, 0);
        // Swapping the queue before any activity is built sends the screens' requests through the
        // application's queue to this server.
        app.requestQueue = backend.queueFor(app);
        // Granting fine location and enabling GPS up front keeps the screens off their permission
        // and GPS-resolution paths, unless a test turns GPS off again as gpsOffAsksForResolution
        // does.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stopBackend() {
        // Stopping the queue ends its dispatcher threads, which would otherwise outlive the test.
        app.requestQueue.stop();
        backend.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the server and the network threads run in real
        // time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs the tasks posted to the main thread, where Volley delivers responses;
            // without it no callback fires and the condition never changes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The short sleep gives the server and the queue's threads time to progress between
            // polls.
            Thread.sleep(10);
        }
        // The condition is checked once more at the deadline, so a result that lands right at the
        // end still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs the driver in at the backend, as the login screens do, and stores the session. */
    public String login(String mobileno) throws Exception {
        // The first call only makes the server issue an OTP; its reply is ignored and the code is
        // read from the server's own record.
        post("DriverApp_Authenticate", "{\"mobileno\":\"" + mobileno + "\",\"type\":\"otp_request\"}");
        String otp = backend.lastOtp(mobileno);
        JsonObject reply = JsonParser.parseString(post("DriverApp_Authenticate", "{\"mobileno\":\"" + mobileno
                + "\",\"type\":\"otp_validate\",\"otp\":\"" + otp + "\"}")).getAsJsonObject();
        String sessionid = reply.get("sessionid").getAsString();
        // The session is stored under the key the app itself writes after a login, so screens
        // built afterwards act as this driver.
        app.setPreference("SessionID", sessionid);
        return sessionid;
    }

    public String post(String endpoint, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + backend.port() + "/RestService.svc/rest/v3/" + endpoint);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Closing the output stream completes the body before the reply is read; getInputStream
        // throws on an HTTP error status, so a refused call fails the test.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public void goOffline() {
        // With no active network info, the app's connectivity check finds no network, which
        // deliveredRefusedOrOffline relies on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A location reading without a time is incomplete to Android, so the current time is set.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Clicks the button that shows this text, as a driver would. */
    public static void click(View root, String text) {
        Button button = find(root, text);
        assertTrue("no button " + text, button != null);
        button.performClick();
    }

    /**
     * Searches the view tree depth-first in child order; the first button whose text matches
     * exactly is returned, and null means none matched.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The text of the app's alert (DriverApplication.showAlertDialog) that is showing, else null. */
    public static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requiring buttonOk leaves out other dialogs, such as the verify or reason dialogs; an
        // alert that is already dismissed also gives null.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.buttonOk) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString();
    }

    public static TripCustomersActivity tripScreen() {
        // setup() runs the activity through create, start and resume, so the screen begins loading
        // its customers at once.
        return Robolectric.buildActivity(TripCustomersActivity.class).setup().get();
    }

    /** The trip screen of the logged-in driver, once its customers are listed. */
    public TripCustomersActivity loadedTrip() throws Exception {
        TripCustomersActivity activity = tripScreen();
        // Both an adapter and at least one laid-out row are needed, because callers then read rows
        // by child position.
        waitFor(() -> TripCustomersActivity.getAdapter(activity) != null
                && activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    public static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A customer's invoices screen, opened from the driver's trip screen by tapping that row. */
    public TripInvoicesActivityNew customerScreen(int row) throws Exception {
        login(DRIVER);
        TripCustomersActivity trip = loadedTrip();
        trip.recyclerView.getChildAt(row).findViewById(R.id.cardView).performClick();
        // The row click only records the intent it would start; the invoices screen is built from
        // that intent, so it gets exactly the extras the trip screen put in.
        Intent intent = shadowOf(trip).getNextStartedActivity();
        return Robolectric.buildActivity(TripInvoicesActivityNew.class, intent).setup().get();
    }
}
