/*
 * Click handler for one customer row that opens the invoices screen for that customer. It passes
 * the Customer object under "CUSTOMER" and the current trip number under "TRIP_NUMBER" as intent
 * extras.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.telnenex.metrodriverapp.activity.TripCustomersActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.model.Customer;

public class CustomerOrdersClickListener implements View.OnClickListener {
    public final TripCustomersActivity.CustomerAdapter holder;
    public final Customer customer;

    public CustomerOrdersClickListener(TripCustomersActivity.CustomerAdapter holder, Customer customer) {
        this.holder = holder;
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.holder.activity, TripInvoicesActivityNew.class);
        intent.putExtra("CUSTOMER", this.customer);
        // The trip number is read from the activity at click time, so the row sends whichever trip
        // the activity holds then, not one captured when the listener was built.
        intent.putExtra("TRIP_NUMBER", TripCustomersActivity.getTrip(this.holder.activity).getTripNum());
        this.holder.activity.startActivity(intent);
    }
}
