/*
 * Button handler whose only effect is to dismiss the dialog it was built with.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;

public class TripDialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public TripDialogDismissListener(TripInvoicesActivityNew activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
