package util;

import android.app.Dialog;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.telnenex.metrodriverapp.DriverApplication;

/**
 * Builds log messages and handles a failure while a request is built or queued.
 */
public class ErrorHelper {

  public static StringBuilder createMessage(String text) {
    return new StringBuilder().append(text);
  }

  /**
   * Logs the message with the exception's message under the tag and closes the dialog. Returns the
   * application's queue, so the caller can cancel its tagged requests.
   */
  public static RequestQueue handleError(Exception e, StringBuilder message, String tag, Dialog dialog) {
    Log.e(tag, message.append(e.getMessage()).toString());
    dialog.dismiss();
    return DriverApplication.getInstance().getRequestQueue();
  }
}
