/*
 * Logout button handler on the trip customers screen. It clears the application's saved
 * preferences, dismisses the dialog holding the button, then finishes the activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

public class LogoutClickListener implements View.OnClickListener {
    public final TripCustomersActivity activity;
    public final Dialog dialog;

    public LogoutClickListener(TripCustomersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Preferences are cleared first, so the stored user and session values are gone before the
        // screen closes.
        DriverApplication.getInstance().clearPreferences();
        this.dialog.dismiss();
        this.activity.finish();
    }
}
