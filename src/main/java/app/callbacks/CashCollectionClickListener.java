/*
 * Validates a cash-collection dialog's three inputs in a fixed order: the return quantity, then
 * the cash amount, then the OTP. It stops at the first failure with a long toast and leaves the
 * dialog open. Only when all three pass does it dismiss the dialog and pass the customer, the OTP
 * and the amount text to the activity's OTP validation. The amount ceiling is recomputed on each
 * click from the activity's current invoice list.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.google.android.material.textfield.TextInputEditText;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.model.Customer;
import com.telnenex.metrodriverapp.model.Invoice;

public class CashCollectionClickListener implements View.OnClickListener {

    private final TripInvoicesActivityNew activity;
    private final TextInputEditText quantityField;
    /**
     * Kept as text and parsed on every click as the upper bound for the quantity field.
     */
    private final String totalQuantity;
    private final TextInputEditText amountField;
    private final PinView otpField;
    private final Dialog dialog;
    private final Customer customer;

    public CashCollectionClickListener(TripInvoicesActivityNew activity, TextInputEditText quantityField, String totalQuantity, TextInputEditText amountField, PinView otpField, Dialog dialog, Customer customer) {
        this.activity = activity;
        this.quantityField = quantityField;
        this.totalQuantity = totalQuantity;
        this.amountField = amountField;
        this.otpField = otpField;
        this.dialog = dialog;
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        String qty = quantityField.getText().toString();
        // A quantity equal to the total is accepted; with a total of "10", "10" passes and "11"
        // shows the toast.
        if(qty.isEmpty() || Integer.parseInt(qty) > Integer.parseInt(totalQuantity)) {
            Toast.makeText(activity, "Please provide valid return quantity. It should be less than or equal to total item quantity.", Toast.LENGTH_LONG).show();
            return;
        }
        // Sum of every invoice's total price, with a null price counted as zero; prices "300",
        // null and "200" give 500.
        Integer totalPrice = 0;
        for (Invoice invoice : TripInvoicesActivityNew.getInvoices(activity)) {
            totalPrice += invoice.getTotalPrice() != null ? Integer.parseInt(invoice.getTotalPrice()) : 0;
        }
        String amount = amountField.getText().toString();
        // With a sum of 500, "500" passes and "501" fails, and the toast names the 500 limit.
        if (amount.isEmpty() || Integer.parseInt(amount) > totalPrice) {
            Toast.makeText(activity, "Please provide valid amount for cash collected. It should be less than or equal to Rs." + totalPrice, Toast.LENGTH_LONG).show();
            return;
        }
        String otp = otpField.getText().toString();
        // Only the length is checked here, so at least four characters are needed; whether the
        // code is right is left to validateOtp.
        if (otp.length() < 4) {
            Toast.makeText(activity, "Please enter valid OTP.", Toast.LENGTH_LONG).show();
            return;
        }
        // Dismissal comes before the validation call, so the dialog is closed whatever validation
        // later decides.
        dialog.dismiss();
        TripInvoicesActivityNew.validateOtp(activity, customer, otp, amount);
    }
}
