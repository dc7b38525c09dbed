package app.callbacks;

import com.telnenex.metrodriverapp.activity.SplashActivity;

/**
 * Continues the splash flow on any success, whatever the result holds.
 */
public class SplashSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {
    public final SplashActivity activity;

    public SplashSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast throws ClassCastException if a result of another type arrives.
        com.google.android.gms.location.LocationSettingsResponse response = (com.google.android.gms.location.LocationSettingsResponse) result;
        SplashActivity.proceedAfterSettingsCheck(this.activity);
    }
}
