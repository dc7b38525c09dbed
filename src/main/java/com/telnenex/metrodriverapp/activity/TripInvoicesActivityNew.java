/*
 * Shows one customer's invoices for a trip and runs the customer OTP check. onCreate takes the
 * customer and trip number from the launching intent, binds the customer's invoice list to a
 * RecyclerView through the inner adapter, and wires the verify button. Static helpers take the
 * activity as an explicit argument, so other classes can reach its fields and start the two OTP
 * requests. requestOtp and validateOtp post to the same endpoint and differ in the type field and
 * the added OTP and return quantity. When a result comes back with the matching request code, the
 * invoice held in selectedInvoice takes the returned status and the list redraws.
 */
package com.telnenex.metrodriverapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.CashCollectionClickListener;
import app.callbacks.CustomerClickListener;
import app.callbacks.CustomerOtpResponseListener;
import app.callbacks.CustomerOtpValidationListener;
import app.callbacks.InvoiceDetailsOpenClickListener;
import app.callbacks.TripDialogDismissListener;
import app.callbacks.TripInvoicesNewErrorListener;
import app.callbacks.TripInvoicesNewVolleyErrorListener;
import app.network.LoadingDialogHelper;

import com.google.gson.Gson;

import util.ErrorHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.chaos.view.PinView;
import com.google.android.material.textfield.TextInputEditText;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.model.Customer;
import com.telnenex.metrodriverapp.model.Invoice;
import com.telnenex.metrodriverapp.requests.CustomerOTPRequest;

import java.util.List;

import org.json.JSONObject;

public class TripInvoicesActivityNew extends AppCompatActivity {

    /**
     * Used as the Volley tag when queuing and again in cancelAll after a failure, so cancelling by
     * this tag reaches the requests queued here.
     */
    public static final String TAG = TripInvoicesActivityNew.class.getName();
    public RecyclerView recyclerView;
    public Button verifyButton;
    /**
     * The customer's own list, not a copy; the adapter reads it on every bind and count, so
     * changes to its elements show after a notify.
     */
    public List<Invoice> invoices;

    /**
     * Set only through setSelectedInvoice; while it is null, onActivityResult changes nothing.
     */
    public Invoice selectedInvoice = null;

    /**
     * Compared in onActivityResult against the incoming code; getRequestCode exposes it to other
     * classes.
     */
    public int requestCode = 2222;

    /**
     * Read from the TRIP_NUMBER extra and copied into both OTP requests as the trip sheet number.
     */
    public String tripSheetNo;

    /**
     * Stays null when the customer has no invoices, because onCreate then skips creating it.
     */
    public InvoiceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_invoices_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        verifyButton = findViewById(R.id.buttonVerifyCustomer);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The customer must arrive as a Serializable extra under CUSTOMER, and its invoice list
        // arrives with it.
        Customer customer = (Customer) getIntent().getSerializableExtra("CUSTOMER");
        tripSheetNo = getIntent().getStringExtra("TRIP_NUMBER");
        invoices = customer.getInvoice();
        // With no invoices only a toast is shown: no title, no up arrow and no adapter, so the
        // list stays empty; the verify button is still wired below.
        if (invoices == null || invoices.isEmpty()) {
            Toast.makeText(TripInvoicesActivityNew.this, new StringBuilder().append("No invoices for ").append(customer.getCustomerName()).toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(new StringBuilder().append("Invoices for - ").append(customer.getCustomerName()).toString());
            }
            adapter = new InvoiceAdapter();
            recyclerView.setAdapter(adapter);
        }
        verifyButton.setOnClickListener(new CustomerClickListener(this, customer));
        // Exact, case-sensitive match on the text True; null or any other value, such as true,
        // leaves the button visible.
        if (customer.getIsVerified() != null && customer.getIsVerified().equals("True")) {
            verifyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the card and its two labels; static, so it keeps no reference to the activity.
     */
    static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView invoiceNumberText;
        public TextView statusText;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.cardView);
            this.statusText = itemView.findViewById(R.id.textViewOrderStatus);
            // The view with id textViewCustomerName is reused here to show the tax invoice number.
            this.invoiceNumberText = itemView.findViewById(R.id.textViewCustomerName);
        }
    }

    /**
     * Reads the activity's invoices field directly rather than keeping its own list, so
     * notifyDataSetChanged picks up edits made to those invoices.
     */
    public class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final TripInvoicesActivityNew activity = TripInvoicesActivityNew.this;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_invoice, parent, false);
            return new InvoiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InvoiceViewHolder invoiceViewHolder = (InvoiceViewHolder) holder;
            // The position indexes straight into invoices, which holds while getItemCount reports
            // the size of that same list.
            Invoice invoice = invoices.get(position);
            invoiceViewHolder.invoiceNumberText.setText(invoice.getTaxInvoiceNum());
            invoiceViewHolder.statusText.setText(invoice.getDelivery_Status());
            // Set on every bind, so a recycled card always shows the white background.
            invoiceViewHolder.cardView.setBackgroundColor(getResources().getColor(R.color.whiteBackground));
            // A new listener on each bind, tied to this adapter and to the invoice at this
            // position.
            invoiceViewHolder.cardView.setOnClickListener(new InvoiceDetailsOpenClickListener(this, invoice));
        }

        @Override
        public int getItemCount() {
            return invoices.size();
        }
    }

    /**
     * Shows a loading dialog, then posts an otp_request with the customer's mobile and id and this
     * trip; the dialog goes to both the response and the error listener. Volley answers later, so
     * the method returns right after queuing.
     */
    public static void requestOtp(TripInvoicesActivityNew tripInvoicesActivity, Customer customer) {
        Dialog loadingDialog = LoadingDialogHelper.createLoadingDialog(tripInvoicesActivity, tripInvoicesActivity.getString(R.string.dialog_msg_send_otp_to_customer));
        try {
            loadingDialog.show();
            CustomerOTPRequest otpRequest = new CustomerOTPRequest();
            otpRequest.setMobileno(customer.getCustomerMobile());
            otpRequest.setType("otp_request");
            otpRequest.setCustomerid(customer.getCustomerId());
            otpRequest.setTripsheetno(tripInvoicesActivity.tripSheetNo);
            // Gson turns the request into JSON text, which is parsed back into the JSONObject body
            // that JsonObjectRequest takes; by Gson's default, null fields are left out of the
            // text.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(otpRequest));

            String url = "https://ui.fleet.example/RestService.svc/rest/v3/DriverApp_Customer_Authenticate";
            Request<JSONObject> postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new CustomerOtpResponseListener(tripInvoicesActivity,loadingDialog,customer), new TripInvoicesNewErrorListener(tripInvoicesActivity, loadingDialog));
            // One retry with a backoff multiplier of 1.0, so the retry waits twice as long: with
            // timeoutMs = 30000 the first try waits 30000 ms and the retry 60000 ms.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(LoadingDialogHelper.timeoutMs, 1, 1.0F));
            DriverApplication.getInstance().addToRequestQueue(postRequest, TAG);
        } catch (Exception e) {
            // Any exception while building or queuing goes to ErrorHelper along with the loading
            // dialog, and cancelAll is then called on the object it returns, using this class's
            // tag.
            ErrorHelper.handleError(e,new StringBuilder().append("Error:"),TAG,loadingDialog).cancelAll(TAG);
        }
    }

    /**
     * Same flow as requestOtp, but with type otp_validate plus the entered OTP and return
     * quantity, and with different response and error listeners.
     */
    public static void validateOtp(TripInvoicesActivityNew tripInvoicesActivity, Customer customer, String otp, String returnQty) {
        Dialog loadingDialog = LoadingDialogHelper.createLoadingDialog(tripInvoicesActivity, tripInvoicesActivity.getString(R.string.dialog_msg_validating_otp));
        try {
            loadingDialog.show();
            CustomerOTPRequest otpRequest = new CustomerOTPRequest();
            otpRequest.setMobileno(customer.getCustomerMobile());
            otpRequest.setType("otp_validate");
            otpRequest.setCustomerid(customer.getCustomerId());
            otpRequest.setTripsheetno(tripInvoicesActivity.tripSheetNo);
            otpRequest.setOtp(otp);
            otpRequest.setReturnqty(returnQty);
            JSONObject jsonObject = new JSONObject(new Gson().toJson(otpRequest));

            String url = "https://ui.fleet.example/RestService.svc/rest/v3/DriverApp_Customer_Authenticate";
            Request<JSONObject> postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new CustomerOtpValidationListener(tripInvoicesActivity, loadingDialog), new TripInvoicesNewVolleyErrorListener(tripInvoicesActivity,loadingDialog));
            // Same retry setup as in requestOtp: one retry, with the timeout doubled.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(LoadingDialogHelper.timeoutMs, 1, 1.0F));
            DriverApplication.getInstance().addToRequestQueue(postRequest, TAG);
        } catch (Exception e) {
            ErrorHelper.handleError(e,new StringBuilder().append("Error:"),TAG,loadingDialog).cancelAll(TAG);
        }
    }

    /**
     * Records which invoice onActivityResult should update and returns that same invoice.
     */
    public static Invoice setSelectedInvoice(TripInvoicesActivityNew tripInvoicesActivityNew, Invoice invoice) {
        tripInvoicesActivityNew.selectedInvoice = invoice;
        return invoice;
    }

    /**
     * Returns the live list, so callers see and change the same invoices the adapter shows.
     */
    public static List<Invoice> getInvoices(TripInvoicesActivityNew tripInvoicesActivityNew) {
        return tripInvoicesActivityNew.invoices;
    }

    /**
     * Static entry point that forwards to the instance method of the given activity.
     */
    public static void showVerifyDialog(TripInvoicesActivityNew tripInvoicesActivity, Customer customer, String totalQuantity) {
        tripInvoicesActivity.showVerifyOtpDialog(customer, totalQuantity);
    }

    /**
     * Builds a dialog that cannot be cancelled, so the back key and outside taps leave it open and
     * only its two buttons act. The input views themselves go to CashCollectionClickListener, not
     * their text, along with the total quantity and the customer.
     */
    public final void showVerifyOtpDialog(Customer customer, String totalQuantity) {
        Dialog dialog = new Dialog(TripInvoicesActivityNew.this);
        dialog.setContentView(R.layout.dialog_verify_otp);
        // Called after setContentView so that the window spans the full width and wraps its
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setTitle("Verify OTP");
        PinView otpPinView = dialog.findViewById(R.id.pinViewOTP);
        TextView totalText = dialog.findViewById(R.id.textViewTotalItems);
        totalText.setText("Total Items - " + totalQuantity);
        TextInputEditText itemsReturned = dialog.findViewById(R.id.textInputEditTextReturnQuantity);
        TextInputEditText cashCollected = dialog.findViewById(R.id.textInputEditTextCashCollected);
        Button cancelDialog = dialog.findViewById(R.id.buttonCancel);
        cancelDialog.setOnClickListener(new TripDialogDismissListener(this, dialog));
        Button verifyOtp = dialog.findViewById(R.id.buttonVerifyOTP);
        verifyOtp.setOnClickListener(new CashCollectionClickListener(this,itemsReturned,totalQuantity,cashCollected,otpPinView,dialog, customer));
        dialog.show();

    }

    public static Button getVerifyButton(TripInvoicesActivityNew tripInvoicesActivityNew) {
        return tripInvoicesActivityNew.verifyButton;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The up arrow is enabled only when invoices exist, and it acts like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Needs both the matching code and RESULT_OK, so a cancelled result leaves the invoice as
        // it was; on success the invoice is marked inactive, its status is replaced by the status
        // extra, and the whole list redraws.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            if(selectedInvoice != null) {
                selectedInvoice.setActive(false);
                selectedInvoice.setDelivery_Status(data.getStringExtra("status"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static int getRequestCode(TripInvoicesActivityNew tripInvoicesActivityNew) {
        return tripInvoicesActivityNew.requestCode;
    }

}
