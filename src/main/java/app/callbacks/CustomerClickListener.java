/*
 * Click handler bound to one customer that asks the activity to request an OTP for that customer,
 * with no checks of its own.
 */
package app.callbacks;

import android.view.View;

import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.model.Customer;

public class CustomerClickListener implements View.OnClickListener {

    private final TripInvoicesActivityNew activity;
    private final Customer customer;

    public CustomerClickListener(TripInvoicesActivityNew activity, Customer customer) {
        this.activity = activity;
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        TripInvoicesActivityNew.requestOtp(activity, customer);
    }
}
