/*
 * Stand-in for Google Play services location (play-services-location), which works only through
 * the Play services app of a real device. It hands on to Android's LocationManager (GPS provider).
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
