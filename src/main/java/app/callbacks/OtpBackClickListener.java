/*
 * Back handler on the OTP screen. It opens the mobile-number screen again and finishes the OTP
 * screen, so pressing back from the number screen does not return to code entry.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.telnenex.metrodriverapp.activity.EnterMobileNumberActivity;
import com.telnenex.metrodriverapp.activity.EnterOTPActivity;

public class OtpBackClickListener implements View.OnClickListener {
    public final EnterOTPActivity activity;

    public OtpBackClickListener(EnterOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, EnterMobileNumberActivity.class));
        this.activity.finish();
    }
}
