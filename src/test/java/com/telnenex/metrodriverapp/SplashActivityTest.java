/*
 * Robolectric tests of how SplashActivity routes a fresh launch. Each test first sets the state
 * the launch should meet: a stored SessionID preference, a denied location permission with or
 * without the rationale flag, or a disabled GPS provider. Only then does it call launch(), so the
 * new activity sees that state. The tests read what the activity left behind through its shadow:
 * the next started intent, the last permission request (code 1234), the last intent-sender request
 * (code 9876) and whether finish() was called. They feed the answers back by calling
 * onRequestPermissionsResult and onActivityResult themselves.
 */
package com.telnenex.metrodriverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.telnenex.metrodriverapp.activity.EnterMobileNumberActivity;
import com.telnenex.metrodriverapp.activity.SplashActivity;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestBase {

    /**
     * Builds the activity from the app's own launcher intent, so the manifest's launcher entry is
     * what starts. It then runs the messages already queued on the main looper, so work the
     * activity posts during setup has run before any assertion.
     */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void launcherRoutesByStoredSession() {
        SplashActivity splash = launch();
        assertEquals(EnterMobileNumberActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second launch() makes a new activity with its own started-activity queue, so the
        // assertion below reads only what the launch with a stored session started.
        app.setPreference("SessionID", "s-1");
        splash = launch();
        assertEquals(TripCustomersActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionIsAskedAndDenialFinishes() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1234, request.requestCode);
        // The shadow only records the request, so the test delivers the denial itself, for the
        // same permissions the activity asked for.
        splash.onRequestPermissionsResult(1234, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());

        // the system wants a rationale first: its OK asks for the permission
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        splash = launch();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void gpsOffAsksForResolutionAndRefusalShowsDialog() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SplashActivity splash = launch();
        assertEquals(9876, shadowOf(splash).getLastIntentSenderRequest().requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // With code 9876 and RESULT_CANCELED the activity toasts and shows a dialog. The same
        // dialog object is then used for both buttons: positive asks again for the permission and
        // negative finishes the activity.
        splash.onActivityResult(9876, Activity.RESULT_CANCELED, null);
        assertEquals("User Rejected", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234, shadowOf(splash).getLastRequestedPermission().requestCode);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        // A fresh launch with no SessionID stored, where a RESULT_OK answer leads on to the
        // mobile-number screen.
        splash = launch();
        splash.onActivityResult(9876, Activity.RESULT_OK, null);
        assertEquals(EnterMobileNumberActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
