/*
 * Reads the selected reason and the free text from the undelivered dialog. The text is required
 * only when the reason is "Other", in any case. It then dismisses the dialog and sends an
 * "UnDelivered" status update with the reason and text and no product list.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;

public class UndeliveredReasonClickListener implements View.OnClickListener {

    private final InvoiceDetailsActivity activity;
    private final Spinner reasonSpinner;
    private final EditText reasonText;
    private final Dialog dialog;

    public UndeliveredReasonClickListener(InvoiceDetailsActivity activity, Spinner reasonSpinner, EditText reasonText, Dialog dialog) {
        this.activity = activity;
        this.reasonSpinner = reasonSpinner;
        this.reasonText = reasonText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        String result = (String) reasonSpinner.getSelectedItem();
        String text = reasonText.getText().toString();
        // "other" with empty text shows the toast, while "Other" with text, or any other reason
        // with empty text, goes through.
        if (result.equalsIgnoreCase("Other") && text.isEmpty()) {
            Toast.makeText(activity, "Please enter the reason", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        // The text is sent for every reason, and may be empty when the reason is not "Other".
        InvoiceDetailsActivity.updateInvoiceStatus(activity, result, text, "UnDelivered", null);
    }
}
