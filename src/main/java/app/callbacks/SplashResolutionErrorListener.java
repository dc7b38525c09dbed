/*
 * Failure callback for a settings check on the splash screen. When the failure is a
 * ResolvableApiException, it launches the resolution dialog with request code 9876, and the
 * outcome returns through the activity's result callback. Any other kind of failure does nothing
 * here.
 */
package app.callbacks;

import android.content.IntentSender;
import android.widget.Toast;

import com.telnenex.metrodriverapp.activity.SplashActivity;

public class SplashResolutionErrorListener implements com.google.android.gms.tasks.OnFailureListener {
    public final SplashActivity activity;

    public SplashResolutionErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        if (e instanceof com.google.android.gms.common.api.ResolvableApiException) {
            try {
                ((com.google.android.gms.common.api.ResolvableApiException) e).startResolutionForResult(this.activity, 9876);
            } catch (IntentSender.SendIntentException sendException) {
                // Reached only when the resolution intent cannot be sent; the user sees a short
                // generic toast instead.
                Toast.makeText(this.activity, "Error Occurred", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
