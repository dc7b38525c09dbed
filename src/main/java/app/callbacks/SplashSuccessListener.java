/*
 * Success callback on the splash screen. It ignores the task result and hands control to the
 * activity's proceedAfterSettingsCheck step.
 */
package app.callbacks;

import com.telnenex.metrodriverapp.activity.SplashActivity;

public class SplashSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {
    public final SplashActivity activity;

    public SplashSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        SplashActivity.proceedAfterSettingsCheck(this.activity);
    }
}
