/*
 * Application subclass that holds, for the whole process, a lazily created Volley request queue, a
 * private shared-preferences file of string values, a reusable alert dialog and a connectivity
 * check. onCreate stores the instance in a static field, so getInstance returns null before the
 * application is created. Requests are tagged when queued so callers can cancel them as a group by
 * that tag.
 */
package com.telnenex.metrodriverapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DismissDialogListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class DriverApplication extends Application {
  public static final String TAG = DriverApplication.class.getSimpleName();
  public static DriverApplication instance;
  public RequestQueue requestQueue;
  public SharedPreferences preferences;

  public static synchronized DriverApplication getInstance() {
    return instance;
  }

  public RequestQueue getRequestQueue() {
    // Created on first use with the application context, so the queue does not hold on to any
    // activity.
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(getApplicationContext());
    }
    return requestQueue;
  }

  public String getPreference(String key) {
    // Preferences are fetched again on every call; a missing key returns null.
    preferences = getSharedPreferences("DRIVER_APP_PREFERENCE", Context.MODE_PRIVATE);
    return preferences.getString(key, null);
  }

  public void clearPreferences() {
    preferences = getSharedPreferences("DRIVER_APP_PREFERENCE", Context.MODE_PRIVATE);
    // commit writes synchronously on the calling thread, unlike apply.
    preferences.edit().clear().commit();
  }

  public <T> void addToRequestQueue(Request<T> req, String tag) {
    // An empty or null tag falls back to the class name, e.g. tag "" becomes "DriverApplication".
    req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
    getRequestQueue().add(req);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  public void showAlertDialog(String message, Context context) {
    final Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_alert);
    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    dialog.setTitle(context.getString(R.string.please_wait));
    TextView messageTextView = dialog.findViewById(R.id.textViewMessage);
    messageTextView.setText(message);
    Button ok = dialog.findViewById(R.id.buttonOk);
    ok.setOnClickListener(new DismissDialogListener(this, dialog));
    dialog.show();
  }

  public void setPreference(String key, String value) {
    preferences = getSharedPreferences("DRIVER_APP_PREFERENCE", Context.MODE_PRIVATE);
    preferences.edit().putString(key, value).commit();
  }

  public boolean isNetworkAvailable(Context context) {
    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
    // A network that is still connecting counts as available.
    return netInfo != null && netInfo.isConnectedOrConnecting();
  }
}
