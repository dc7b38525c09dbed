/*
 * Row click handler for the trip invoice list that opens the invoice details screen only for a
 * non-null, active invoice. It passes the invoice as the "INVOICE" extra and starts the screen for
 * a result with the activity's invoice request code. A null or inactive invoice produces a short
 * toast instead.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivity;
import com.telnenex.metrodriverapp.model.Invoice;

public class InvoiceClickListener implements View.OnClickListener {

    private final TripInvoicesActivity.InvoiceAdapter adapter;
    private final Invoice invoice;


    public InvoiceClickListener(TripInvoicesActivity.InvoiceAdapter adapter, Invoice invoice) {
        this.adapter = adapter;
        this.invoice = invoice;
    }

    @Override
    public void onClick(View v) {
        // The null test runs first, so getActive is never called on a null invoice.
        if (invoice != null && invoice.getActive()) {
            Intent detailsIntent = new Intent(adapter.activity, InvoiceDetailsActivity.class);
            detailsIntent.putExtra("INVOICE", invoice);
            adapter.activity.startActivityForResult(detailsIntent, TripInvoicesActivity.getInvoiceRequestCode(adapter.activity));
        } else {
            Toast.makeText(adapter.activity, "Restricted, you can check details of only active task.", Toast.LENGTH_SHORT).show();
        }
    }
}
