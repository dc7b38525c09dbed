/*
 * Gates the app's start on the fine location permission and on satisfied location settings, then
 * routes to the next screen. onCreate either starts the settings check at once, requests the
 * permission with code 1234, or first explains the need in a dialog whose buttons go to separate
 * listeners. startLocationUpdates only checks the device's settings against a high-accuracy
 * request, and its success and failure go to listener objects. A result for code 9876 either
 * proceeds or explains the need for location again, and startNextActivity picks the next screen by
 * whether a session ID is stored.
 */
package com.telnenex.metrodriverapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import app.callbacks.ExitAppClickListener;
import app.callbacks.LocationPermissionClickListener;
import app.callbacks.RationaleExitClickListener;
import app.callbacks.RationalePermissionClickListener;
import app.callbacks.SplashResolutionErrorListener;
import app.callbacks.SplashSuccessListener;

import com.google.android.gms.location.LocationRequest;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * A stored non-empty SessionID leads to TripCustomersActivity, and a null or empty one leads
     * to EnterMobileNumberActivity; finish removes the splash so that back does not return to it.
     */
    public final void startNextActivity(){
        String sessionId = DriverApplication.getInstance().getPreference("SessionID");
        Intent intent;

        if(sessionId != null && !sessionId.isEmpty()){
             intent = new Intent(this, TripCustomersActivity.class);
        }
        else{
            intent = new Intent(this, EnterMobileNumberActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * No updates are subscribed here; settings are checked against a request with a 10000 ms
     * interval, a 5000 ms fastest interval and high accuracy.
     */
    public final void startLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> locationSettingsResultTask = settingsClient.checkLocationSettings(builder.build());
        locationSettingsResultTask.addOnSuccessListener(this, new SplashSuccessListener(this));
        // Registers the failure listener bound to this activity's lifecycle.
        SplashResolutionErrorListener failureListener = new SplashResolutionErrorListener(this);
        locationSettingsResultTask.addOnFailureListener(this, failureListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The rationale dialog appears only when the system says one should be shown; otherwise
        // the permission is requested directly with code 1234.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("To run this application properly we need GPS services of device, please provide GPS permission.");
                alertDialog.setPositiveButton("OK", new RationalePermissionClickListener(this));
                alertDialog.setNegativeButton("Cancel", new RationaleExitClickListener(this));
                alertDialog.setCancelable(true);
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            }
            else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1234);
            }
        }
        else {
            startLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1234: {
                // An empty grantResults array counts as a denial and closes the splash, as does
                // any refusal; other request codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
                else{
                    finish();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Only code 9876 is handled; RESULT_OK proceeds, and any other result shows a toast
            // and a dialog whose OK and Cancel buttons go to separate listeners.
            case 9876:
                if(resultCode == RESULT_OK){
                    startNextActivity();
                }
                else{
                    Toast.makeText(this, "User Rejected", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage("To run this application properly we need GPS services of device, please enable it to use the app.");
                    alertDialog.setPositiveButton("OK", new LocationPermissionClickListener(this));
                    alertDialog.setNegativeButton("Cancel", new ExitAppClickListener(this));
                    alertDialog.setCancelable(true);
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Static wrapper that forwards to startNextActivity on the given activity.
     */
    public static void proceedAfterSettingsCheck(SplashActivity splashActivity) {
        splashActivity.startNextActivity();
    }
}
