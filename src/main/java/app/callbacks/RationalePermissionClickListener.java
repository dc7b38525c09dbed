package app.callbacks;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.telnenex.metrodriverapp.activity.SplashActivity;

/**
 * Dialog button handler that passes the fine-location permission and request code 1234 to ActivityCompat.requestPermissions.
 * Which button was pressed is ignored.
 */
public class RationalePermissionClickListener implements DialogInterface.OnClickListener {
  public final SplashActivity activity;

  public RationalePermissionClickListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
         1234);
  }
}
