package com.telnenex.metrodriverapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import b.b.a.m;
import b.g.a.b_2;

import c.c.a.a.f.d;
import c.c.a.a.f.e;
import c.c.a.a.f.f;
import c.c.a.a.f.i;
import c.c.a.a.h.g;
import c.c.a.a.h.l;
import c.c.a.a.h.s;
import app.callbacks.ExitAppClickListener;
import app.callbacks.ExitAppClickListener2;
import app.callbacks.LocationPermissionClickListener;
import app.callbacks.LocationPermissionClickListener2;
import app.callbacks.SplashResolutionErrorListener;
import app.callbacks.SplashSuccessListener;

import com.google.android.gms.location.LocationRequest;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;

/**
 * Entry screen. It obtains fine-location permission and a location settings check, then routes by
 * the stored session.
 */
public class SplashActivity extends m {

    public final void startNextActivity(){
        String sessionId = DriverApplication.getInstance().getPreference("SessionID");
        Intent intent;

        // A null or empty SessionID leads to mobile number entry. finish removes the splash screen
        // from the back stack either way.
        if(sessionId != null && !sessionId.isEmpty()){
             intent = new Intent(this, TripCustomersActivity.class);
        }
        else{
            intent = new Intent(this, EnterMobileNumberActivity.class);
        }
        startActivity(intent);
        finish();
    }

    public final void startLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        // Same values as InvoiceDetailsActivity. Keep the two in step.
        locationRequest.b(10000L);
        locationRequest.a(5000L);
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        e.a_2 builder = new e.a_2();
        builder.a.add(locationRequest);
        builder.b = true;
        i settingsClient = d.b(this);
        c.c.a.a.h.e<f> locationSettingsResultTask = settingsClient.a(builder.a());
        locationSettingsResultTask.a(this, new SplashSuccessListener(this));
        // Registers the failure listener bound to this activity's lifecycle.
        SplashResolutionErrorListener failureListener = new SplashResolutionErrorListener(this);
        // The cast assumes the task returned above is an s. Any other type throws
        // ClassCastException here.
        s taskImpl = (s) locationSettingsResultTask;
        l listener = new l<>(g.a, failureListener);
        taskImpl.b.a(listener);
        s.a_2.b(this).a(listener);
        taskImpl.e();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Only when the permission is already granted does the settings check start straight away.
        // Otherwise onRequestPermissionsResult or the dialog's listeners carry on.
        if (b.g.b.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (b_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                b.b.a.l.a_2 alertDialog = new b.b.a.l.a_2(this);
                alertDialog.a("To run this application properly we need GPS services of device, please provide GPS permission.");
                alertDialog.b("OK", new LocationPermissionClickListener2(this));
                alertDialog.a("Cancel", new ExitAppClickListener2(this));
                alertDialog.a(true);
                b.b.a.l dialog = alertDialog.a();
                dialog.show();
            }
            else{
                // 1234 must match the case in onRequestPermissionsResult.
                b_2.a(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1234);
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
                // An empty grantResults, as happens when the request is interrupted, counts as a
                // denial and finishes the activity. Only the first entry is read because only one
                // permission is asked for.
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
            // Only request code 9876 is handled, and any other result is ignored. A non-OK result
            // shows a toast and a dialog whose listeners decide what happens next.
            case 9876:
                if(resultCode == RESULT_OK){
                    startNextActivity();
                }
                else{
                    Toast.makeText(this, "User Rejected", Toast.LENGTH_SHORT).show();
                    b.b.a.l.a_2 alertDialog = new b.b.a.l.a_2(this);
                    alertDialog.a.h = "To run this application properly we need GPS services of device, please enable it to use the app.";
                    AlertController.a_2 params = alertDialog.a;
                    params.i = "OK";
                    params.k = new LocationPermissionClickListener(this);
                    params.l = "Cancel";
                    params.n = new ExitAppClickListener(this);
                    params.r = true;
                    b.b.a.l dialog = alertDialog.a();
                    dialog.show();
                }
                break;
        }
    }

}
