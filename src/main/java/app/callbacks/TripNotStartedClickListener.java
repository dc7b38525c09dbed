/*
 * Click handler that only shows a short toast asking the driver to start the trip before opening
 * order details. It changes no state and opens no screen.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

public class TripNotStartedClickListener implements View.OnClickListener {
    public final TripCustomersActivity activity;

    public TripNotStartedClickListener(TripCustomersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(this.activity, "Trip has not been started yet, please start the trip to access order details.", Toast.LENGTH_SHORT).show();
    }
}
