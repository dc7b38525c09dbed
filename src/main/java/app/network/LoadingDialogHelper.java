/*
 * Builds a full-width, non-cancellable progress dialog that shows the given message; callers show
 * it themselves and dismiss it from their response or error callbacks.
 */
package app.network;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnenex.metrodriverapp.R;

public class LoadingDialogHelper {

  /**
   * Request timeout of 30 seconds, used by the activities as the initial timeout in their retry
   * policies.
   */
  public static final Integer timeoutMs = 30000;

  public static Dialog createLoadingDialog(Context context, String message) {
    Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_loading);
    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);

    dialog.setTitle(context.getString(R.string.please_wait));
    dialog.setCancelable(false);
    TextView messageTextView = dialog.findViewById(R.id.textViewMessage);
    messageTextView.setText(message);
    return dialog;
  }

}
