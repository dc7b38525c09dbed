/*
 * Opens the invoice details screen for one invoice from the trip invoice list of
 * TripInvoicesActivityNew. It first records the invoice as the activity's selected invoice. It
 * then passes the invoice as the "INVOICE" extra and starts the screen for a result with the
 * activity's request code. Unlike InvoiceClickListener, it makes no null or active check.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.model.Invoice;

public class InvoiceDetailsOpenClickListener implements View.OnClickListener {

    private final TripInvoicesActivityNew.InvoiceAdapter adapter;
    private final Invoice invoice;

    public InvoiceDetailsOpenClickListener(TripInvoicesActivityNew.InvoiceAdapter adapter, Invoice invoice) {
        this.adapter = adapter;
        this.invoice = invoice;
    }

    @Override
    public void onClick(View view) {
        // Set before the launch, so the selection is already in place by the time the details
        // screen can return.
        TripInvoicesActivityNew.setSelectedInvoice(adapter.activity, invoice);
        Intent detailsIntent = new Intent(adapter.activity, InvoiceDetailsActivity.class);
        detailsIntent.putExtra("INVOICE", invoice);
        adapter.activity.startActivityForResult(detailsIntent, TripInvoicesActivityNew.getRequestCode(adapter.activity));
    }
}
