/*
 * View click handler for the invoices screen that dismisses the dialog it was given. Only the
 * dialog is kept; the activity argument is not stored.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;

public class InvoicesDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public InvoicesDismissClickListener(TripInvoicesActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
