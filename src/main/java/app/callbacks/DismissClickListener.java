/*
 * View click handler that dismisses the dialog it was given. Only the dialog is kept; the activity
 * argument is not stored.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(TripCustomersActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
