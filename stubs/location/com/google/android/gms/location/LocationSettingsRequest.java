/*
 * Stand-in for Google Play services location (play-services-location), which works only through
 * the Play services app of a real device. It hands on to Android's LocationManager (GPS provider).
 */
package com.google.android.gms.location;

/** Only the GPS provider is checked, whatever the requests. */
public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
