/*
 * Dialog click handler that takes the driver from the trip customers screen to the system page for
 * this app's details, where permissions can be changed by hand.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

/**
 * Positive button of the permissions dialog: opens this app's details page in the system settings.
 */
public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final TripCustomersActivity activity;

    public SettingsClickListener(TripCustomersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI carrying this app's own package name tells the settings screen which
        // app's page to open.
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        this.activity.startActivity(intent);
    }
}
