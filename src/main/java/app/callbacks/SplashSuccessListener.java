package app.callbacks;

import com.telnenex.metrodriverapp.activity.SplashActivity;

/**
 * Continues the splash flow on any success, whatever the result holds.
 */
public class SplashSuccessListener implements c.c.a.a.h.c_2 {
    public final SplashActivity activity;

    public SplashSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object result) {
        // The cast throws ClassCastException if a result of another type arrives.
        c.c.a.a.f.f response = (c.c.a.a.f.f) result;
        SplashActivity.proceedAfterSettingsCheck(this.activity);
    }
}
