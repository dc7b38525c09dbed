/*
 * Second login screen: it shows the number passed in the PHONE_NUMBER extra, lets the user resend
 * the OTP or submit the entered code, and sends each as a POST to the same authenticate endpoint
 * with a different type value. Each request follows one pattern: show a loading dialog, serialise
 * a LoginRequest with Gson, queue it under this activity's tag with a 30 s timeout, and let the
 * chosen callbacks dismiss the dialog. Back and the toolbar up arrow both finish this screen and
 * reopen the mobile number screen.
 */
package com.telnenex.metrodriverapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import util.ErrorHelper;

import app.callbacks.EnterOtpErrorListener;
import app.callbacks.EnterOtpResponseListener;
import app.callbacks.OtpBackClickListener;
import app.callbacks.OtpErrorListener;
import app.callbacks.OtpLoginResponseListener;
import app.network.LoadingDialogHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.chaos.view.PinView;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.requests.LoginRequest;

import org.json.JSONObject;

public class EnterOTPActivity extends AppCompatActivity {
  public static final String TAG = EnterOTPActivity.class.getName();
  public PinView otpPinView;
  public String phoneNumber;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enter_otp);
    // May be null if the extra was not supplied; resendOTP checks for this before sending.
    phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The number is shown after a +91 prefix, so a number N gives the title "Verify OTP +91
        // N".
        getSupportActionBar().setTitle(ErrorHelper.createMessage(
            "Verify OTP +91 ").append(phoneNumber).toString());
      }
    }
    otpPinView = findViewById(R.id.pinViewOTP);
    TextView optMessage = findViewById(R.id.textViewMsg);
    optMessage.setText(ErrorHelper.createMessage(
        "We have sent an OTP via SMS. Waiting for user to enter the OTP sent to +91 ")
        .append(phoneNumber).toString());
    TextView editNumberTextView = findViewById(R.id.textViewEditNumber);
    editNumberTextView.setOnClickListener(new OtpBackClickListener(EnterOTPActivity.this));
  }

  public void resendOTP(View view) {
    // With no number the user is sent back through onBackPressed, which reopens the mobile number
    // screen.
    if (phoneNumber != null) {
      final Dialog dialog = LoadingDialogHelper.createLoadingDialog(this,
          getString(R.string.dialog_msg_requesting_otp));
      try {
        dialog.show();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setMobileno(phoneNumber);
        // This is the same otp_request type the first screen sends, so a resend repeats the
        // original request and only the callbacks differ.
        loginRequest.setType("otp_request");
        JSONObject jsonRequest = new JSONObject(new Gson().toJson(loginRequest));
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
            "https://backend.example/RestService.svc/rest/v3/DriverApp_Authenticate", jsonRequest,
            new EnterOtpResponseListener(EnterOTPActivity.this, dialog),
            new EnterOtpErrorListener(EnterOTPActivity.this, dialog));
        request.setRetryPolicy(new DefaultRetryPolicy(LoadingDialogHelper.timeoutMs,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DriverApplication.getInstance().addToRequestQueue(request, EnterOTPActivity.TAG);
      } catch (Exception e) {
        StringBuilder message = ErrorHelper.createMessage("Error:");
        ErrorHelper.handleError(e, message, TAG, dialog).cancelAll(EnterOTPActivity.TAG);
      }
    } else {
      Toast.makeText(this,
          "Phone number is not valid, please re-enter your phone number.", Toast.LENGTH_SHORT).show();
      onBackPressed();
    }
  }

  public void validateOTP(View view) {
    String otp = otpPinView.getText().toString();
    // Checks run in order: the code must have at least 4 characters, then the stored number at
    // least 10; a failed check shows a toast and sends nothing.
    if (otp.length() < 4) {
      Toast.makeText(this, "Please enter valid OTP.", Toast.LENGTH_SHORT).show();
    } else if (phoneNumber.length() < 10) {
      Toast.makeText(this, "Invalid operation, requesting user's mobile number.", Toast.LENGTH_SHORT).show();
    } else {
      final Dialog dialog = LoadingDialogHelper.createLoadingDialog(this,
          getString(R.string.dialog_msg_validating_otp));
      try {
        dialog.show();
        LoginRequest loginRequest = new LoginRequest();
        // Unlike a resend, the body carries the entered code along with the number and the
        // otp_validate type.
        loginRequest.setOtp(otp);
        loginRequest.setMobileno(phoneNumber);
        loginRequest.setType("otp_validate");
        JSONObject jsonRequest = new JSONObject(new Gson().toJson(loginRequest));
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
            "https://backend.example/RestService.svc/rest/v3/DriverApp_Authenticate", jsonRequest,
            new OtpLoginResponseListener(EnterOTPActivity.this, dialog),
            new OtpErrorListener(EnterOTPActivity.this, dialog));
        request.setRetryPolicy(new DefaultRetryPolicy(LoadingDialogHelper.timeoutMs,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DriverApplication.getInstance().addToRequestQueue(request, EnterOTPActivity.TAG);
      } catch (Exception e) {
        StringBuilder message = ErrorHelper.createMessage("Error:");
        // A failure before queuing goes to ErrorHelper with the dialog, and requests tagged with
        // this screen's TAG are cancelled.
        ErrorHelper.handleError(e, message, TAG, dialog).cancelAll(EnterOTPActivity.TAG);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // finish runs before the new activity starts, so this screen leaves the back stack and a new
    // EnterMobileNumberActivity is started in its place.
    finish();
    startActivity(new Intent(this, EnterMobileNumberActivity.class));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar's up arrow, enabled in onCreate, is treated as back; any other item goes to the
    // default handling.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
