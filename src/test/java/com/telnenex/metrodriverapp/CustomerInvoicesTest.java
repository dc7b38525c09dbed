/*
 * Tests a customer's invoices screen against the backend: the invoice list and opening an
 * invoice's details, the verified and no-invoice customers, and the verify dialog. That dialog
 * checks the return quantity, the cash collected and the customer's OTP before the customer is
 * marked verified on the server. Each test reaches the screen through customerScreen and reads the
 * server state back over HTTP or through backend.trip.
 */
package com.telnenex.metrodriverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenex.metrodriverapp.activity.InvoiceDetailsActivity;
import com.telnenex.metrodriverapp.activity.TripInvoicesActivityNew;
import com.telnenex.metrodriverapp.model.Invoice;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomerInvoicesTest extends AppTestBase {
    /**
     * Number under which the backend records the OTP for verifying the first customer.
     */
    private static final String CUSTOMER_MOBILE = "9000000001";

    private Dialog verifyDialog(TripInvoicesActivityNew activity) throws Exception {
        activity.verifyButton.performClick();
        // Waiting for a dialog that has the total-items view makes sure the verify dialog is
        // returned once its data has loaded, and not some earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textViewTotalItems) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the dialog's fields and presses its Verify button. */
    private static void verify(Dialog dialog, String returned, String cash, String otp) {
        ((TextView) dialog.findViewById(R.id.textInputEditTextReturnQuantity)).setText(returned);
        ((TextView) dialog.findViewById(R.id.textInputEditTextCashCollected)).setText(cash);
        ((TextView) dialog.findViewById(R.id.pinViewOTP)).setText(otp);
        dialog.findViewById(R.id.buttonVerifyOTP).performClick();
    }

    @Test
    public void customerInvoicesAreListedAndOpenDetails() throws Exception {
        TripInvoicesActivityNew activity = customerScreen(0);
        // The first customer has two invoices; the title, row text and visible verify button
        // checked below all come from that customer.
        waitFor(() -> activity.recyclerView.getChildCount() == 2);
        assertEquals("Invoices for - Asha Stores", activity.getSupportActionBar().getTitle());
        assertEquals("INV-1001", rowText(activity.recyclerView, 0, R.id.textViewCustomerName));
        assertEquals("Pending", rowText(activity.recyclerView, 0, R.id.textViewOrderStatus));
        assertEquals(View.VISIBLE, activity.verifyButton.getVisibility());

        activity.recyclerView.getChildAt(1).findViewById(R.id.cardView).performClick();
        // The details screen is started for a result, and receiveResult then feeds back a Returned
        // status to show that the row is updated in place.
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InvoiceDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("INV-1002", ((Invoice) details.intent.getSerializableExtra("INVOICE")).getTaxInvoiceNum());
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, new Intent().putExtra("status", "Returned"));
        waitFor(() -> "Returned".equals(rowText(activity.recyclerView, 1, R.id.textViewOrderStatus)));
    }

    @Test
    public void verifiedCustomerAndCustomerWithoutInvoices() throws Exception {
        // The second customer is already verified, so its verify button is hidden.
        assertEquals(View.GONE, customerScreen(1).verifyButton.getVisibility());

        TripInvoicesActivityNew none = customerScreen(2);
        // The third customer has no invoices: a toast names the customer and no adapter is ever
        // set.
        assertEquals("No invoices for Chitra Mart", ShadowToast.getTextOfLatestToast());
        assertNull(none.recyclerView.getAdapter());
    }

    @Test
    public void customerIsVerifiedByOtp() throws Exception {
        TripInvoicesActivityNew activity = customerScreen(0);
        Dialog dialog = verifyDialog(activity);
        // 15 is the customer's total item count, the upper bound for the return quantity tested in
        // verifyDialogChecksKeepItOpen.
        assertEquals("Total Items - 15", ((TextView) dialog.findViewById(R.id.textViewTotalItems)).getText().toString());
        // Returning 2 and collecting 1500 stay within the limits of 15 items and Rs.2000, so only
        // the OTP decides the outcome.
        verify(dialog, "2", "1500", backend.lastOtp(CUSTOMER_MOBILE));
        waitFor(() -> activity.verifyButton.getVisibility() == View.GONE);
        assertEquals("Customer OTP validation successfully done.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The server's trip listing shows that the verification was stored, not only that the
        // button was hidden.
        String listing = post("DriverApp_GetTripInvoices", "{\"sessionid\":\"" + app.getPreference("SessionID") + "\"}");
        JsonObject customer = JsonParser.parseString(listing).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("Customers").get(0).getAsJsonObject();
        assertEquals("True", customer.get("IsVerified").getAsString());
    }

    @Test
    public void verifyDialogChecksKeepItOpen() throws Exception {
        TripInvoicesActivityNew activity = customerScreen(0);
        Dialog dialog = verifyDialog(activity);
        String otp = backend.lastOtp(CUSTOMER_MOBILE);
        String quantityError = "Please provide valid return quantity. It should be less than or equal to total item quantity.";
        // Each bad entry shows a toast and keeps the dialog open: an empty quantity or 16 (over
        // 15), an empty cash amount or 2001 (over 2000), then a two-digit OTP. Reaching the OTP
        // check with 15 and 2000 shows that both bounds are inclusive.
        verify(dialog, "", "100", otp);
        assertEquals(quantityError, ShadowToast.getTextOfLatestToast());
        verify(dialog, "16", "100", otp);
        assertEquals(quantityError, ShadowToast.getTextOfLatestToast());
        String cashError = "Please provide valid amount for cash collected. It should be less than or equal to Rs.2000";
        verify(dialog, "15", "", otp);
        assertEquals(cashError, ShadowToast.getTextOfLatestToast());
        verify(dialog, "15", "2001", otp);
        assertEquals(cashError, ShadowToast.getTextOfLatestToast());
        verify(dialog, "15", "2000", "12");
        assertEquals("Please enter valid OTP.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Because every check failed before any request, the server still has the customer as
        // unverified.
        assertEquals("False", backend.trip("501").getAsJsonArray("Customers").get(0).getAsJsonObject().get("IsVerified").getAsString());
    }

    @Test
    public void wrongOtpAndFailedRequestShowAlerts() throws Exception {
        TripInvoicesActivityNew activity = customerScreen(0);
        Dialog dialog = verifyDialog(activity);
        // The code sent is whichever of the two differs from the issued OTP, so the OTP is
        // certainly wrong; zero returned and zero cash pass the checks.
        verify(dialog, "0", "0", backend.lastOtp(CUSTOMER_MOBILE).equals("0000") ? "1111" : "0000");
        waitFor(() -> "Invalid OTP".equals(alertText()));
        assertEquals(View.VISIBLE, activity.verifyButton.getVisibility());

        // With the server stopped, the request for the verify dialog's data fails and the app
        // shows its generic processing error.
        backend.stop();
        activity.verifyButton.performClick();
        waitFor(() -> app.getString(R.string.error_msg_processing).equals(alertText()));
    }
}
