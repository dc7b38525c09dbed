/*
 * Dialog button handler that shows a short "Exiting application" toast and finishes the splash
 * activity it was built with; which button was pressed is ignored.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telnenex.metrodriverapp.activity.SplashActivity;

public class RationaleExitClickListener implements DialogInterface.OnClickListener {
  public final SplashActivity activity;

  public RationaleExitClickListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Toast.makeText(activity, "Exiting application", Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
