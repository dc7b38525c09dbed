/*
 * Dialog button handler on the splash screen that asks for the fine-location runtime permission.
 * The user's answer comes back to the activity's permission-result callback, tagged with request
 * code 1234.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.telnenex.metrodriverapp.activity.SplashActivity;

public class LocationPermissionClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public LocationPermissionClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        androidx.core.app.ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1234);
    }
}
