/*
 * Dialog button handler on the splash screen. It shows a short "Exiting application" toast, then
 * finishes the splash activity, which closes that screen.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telnenex.metrodriverapp.activity.SplashActivity;

public class ExitAppClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public ExitAppClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(this.activity, "Exiting application", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}
