/*
 * First login screen: it reads the phone number field and, from a view click handler, posts an OTP
 * request to the authenticate endpoint. A loading dialog is shown before the request is queued and
 * is handed to both callbacks, which dismiss it; the success callback also gets the number.
 * Requests are tagged with this activity's class name so the error path can cancel them.
 */
package com.telnenex.metrodriverapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import util.ErrorHelper;

import app.callbacks.LoginErrorListener;
import app.callbacks.OtpSendResponseListener;
import app.network.LoadingDialogHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnenex.metrodriverapp.DriverApplication;
import com.telnenex.metrodriverapp.R;
import com.telnenex.metrodriverapp.requests.LoginRequest;

import org.json.JSONObject;

public class EnterMobileNumberActivity extends AppCompatActivity {
  public static final String TAG = EnterMobileNumberActivity.class.getName();
  public EditText phoneNumberField;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enter_mobile_number);
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle("Login - Enter Mobile Number");
      }
    }
    // Captured once here; validatePhoneNumber reads it, so it must run after onCreate.
    phoneNumberField = findViewById(R.id.editTextPhoneNumber);
  }

  public void validatePhoneNumber(View view) {
    String phoneNumber = phoneNumberField.getText().toString();
    // Only length is checked, so "12345" is rejected while any string of 10 or more characters is
    // sent as typed.
    if (phoneNumber.length() < 10) {
      Toast.makeText(this, "Please enter valid phone number.", Toast.LENGTH_SHORT).show();
      return;
    }
    final Dialog dialog = LoadingDialogHelper.createLoadingDialog(this,
        getString(R.string.dialog_msg_requesting_otp));
    try {
      dialog.show();
      LoginRequest loginRequest = new LoginRequest();
      loginRequest.setMobileno(phoneNumber);
      loginRequest.setType("otp_request");
      // Gson serialises the request object, and the JSON text is parsed back into a JSONObject for
      // JsonObjectRequest.
      JSONObject jsonRequest = new JSONObject(new Gson().toJson(loginRequest));
      Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
          "https://backend.example/RestService.svc/rest/v3/DriverApp_Authenticate", jsonRequest,
          new OtpSendResponseListener(EnterMobileNumberActivity.this, dialog, phoneNumber),
          new LoginErrorListener(EnterMobileNumberActivity.this, dialog));
      // 30 s initial timeout with Volley's default retry count and backoff multiplier.
      request.setRetryPolicy(new DefaultRetryPolicy(LoadingDialogHelper.timeoutMs,
          DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      DriverApplication.getInstance().addToRequestQueue(request, EnterMobileNumberActivity.TAG);
    } catch (Exception e) {
      StringBuilder message = ErrorHelper.createMessage("Error:");
      // A failure while building or queuing, such as a JSON parse error, goes to ErrorHelper with
      // the dialog, and cancelAll is then called with this screen's tag on what handleError
      // returns.
      ErrorHelper.handleError(e, message, TAG, dialog).cancelAll(EnterMobileNumberActivity.TAG);
    }
  }
}
