/*
 * Dialog button handler that cancels the dialog it is attached to, so that dialog's cancel
 * listener also runs, not only its dismissal.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(TripCustomersActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
