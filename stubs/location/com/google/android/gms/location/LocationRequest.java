/*
 * Stand-in for Google Play services location (play-services-location), which works only through
 * the Play services app of a real device. It hands on to Android's LocationManager (GPS provider).
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval = 3600000L;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Updates come from the GPS provider at the interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Updates come from the GPS provider whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
