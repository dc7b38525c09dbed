/*
 * Tests the two login screens. Number entry asks for an OTP and opens the OTP screen, and OTP
 * entry checks the code, stores the session preferences and opens the trip screen. Each screen is
 * built directly, with the number passed as the PHONE_NUMBER extra. The results are read from
 * toasts, the app's alert, started intents, stored preferences and the OTPs the backend recorded.
 */
package com.telnenex.metrodriverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.telnenex.metrodriverapp.activity.EnterMobileNumberActivity;
import com.telnenex.metrodriverapp.activity.EnterOTPActivity;
import com.telnenex.metrodriverapp.activity.TripCustomersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private EnterMobileNumberActivity numberScreen(String number) {
        // The screen is fully set up before the number is typed and "Get OTP" is pressed.
        EnterMobileNumberActivity activity = Robolectric.buildActivity(EnterMobileNumberActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextPhoneNumber)).setText(number);
        click(activity, "Get OTP");
        return activity;
    }

    private EnterOTPActivity otpScreen(String number) {
        // The OTP screen gets its number only from this extra; otpScreen(null) covers the case
        // where the number is missing.
        Intent intent = new Intent(app, EnterOTPActivity.class).putExtra("PHONE_NUMBER", number);
        return Robolectric.buildActivity(EnterOTPActivity.class, intent).setup().get();
    }

    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A null result means the activity started nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void registeredNumberGetsOtpAndOpensOtpScreen() throws Exception {
        EnterMobileNumberActivity activity = numberScreen(DRIVER);
        // The number screen finishes itself once it has started the OTP screen.
        waitFor(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterOTPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DRIVER, intent.getStringExtra("PHONE_NUMBER"));
        assertNotNull(backend.lastOtp(DRIVER));
    }

    @Test
    public void mobileNumberBranches() throws Exception {
        // "98765" is too short, so it is rejected locally with a toast and no alert.
        numberScreen("98765");
        assertEquals("Please enter valid phone number.", ShadowToast.getTextOfLatestToast());
        assertNull(alertText());

        // An unregistered ten-digit number reaches the server, which answers with an alert, and no
        // next screen is started.
        EnterMobileNumberActivity activity = numberScreen("9999999999");
        waitFor(() -> alertText() != null);
        assertEquals("Mobile number is not registered", alertText());
        assertNull(next(activity));

        backend.stop();
        numberScreen(DRIVER);
        waitFor(() -> app.getString(R.string.error_msg_processing).equals(alertText()));
    }

    @Test
    public void rightOtpLogsInAndStoresSession() throws Exception {
        EnterOTPActivity activity = otpScreen(DRIVER);
        // Resend makes the server issue an OTP, because opening the OTP screen directly skips the
        // number screen's request.
        click(activity, "Resend OTP");
        waitFor(() -> alertText() != null);
        ((PinView) activity.findViewById(R.id.pinViewOTP)).setText(backend.lastOtp(DRIVER));
        click(activity, "Verify");
        waitFor(activity::isFinishing);
        assertEquals(TripCustomersActivity.class.getName(), next(activity));
        // The session values from the server's reply are stored under these preference keys.
        assertEquals("101", app.getPreference("UserID"));
        assertNotNull(app.getPreference("SessionID"));
        assertEquals("Ravi Kumar", app.getPreference("UserName"));
        assertEquals(DRIVER, app.getPreference("PHONE_NUMBER"));
        assertEquals("7", app.getPreference("account_Id"));
    }

    @Test
    public void otpBranches() throws Exception {
        EnterOTPActivity activity = otpScreen(DRIVER);
        ((PinView) activity.findViewById(R.id.pinViewOTP)).setText("12");
        // A two-digit code is rejected locally with a toast.
        click(activity, "Verify");
        assertEquals("Please enter valid OTP.", ShadowToast.getTextOfLatestToast());

        click(activity, "Resend OTP");
        waitFor(() -> alertText() != null);
        String otp = backend.lastOtp(DRIVER);
        ((PinView) activity.findViewById(R.id.pinViewOTP)).setText(otp.equals("0000") ? "1111" : "0000");
        // Sending whichever code differs from the issued one makes the OTP certainly wrong, and no
        // session is stored.
        click(activity, "Verify");
        waitFor(() -> "Invalid OTP".equals(alertText()));
        assertNull(app.getPreference("SessionID"));

        // With the server stopped, the Verify request fails with the generic processing alert.
        backend.stop();
        click(activity, "Verify");
        waitFor(() -> app.getString(R.string.error_msg_processing).equals(alertText()));
    }

    @Test
    public void resendIssuesNewOtp() throws Exception {
        EnterOTPActivity activity = otpScreen(DRIVER);
        click(activity, "Resend OTP");
        waitFor(() -> alertText() != null);
        assertEquals("OTP has been sent to your mobile number, it will be received shortly.", alertText());
        String first = backend.lastOtp(DRIVER);
        assertNotNull(first);

        // Without a number, Resend only warns and goes back to number entry; the driver's last OTP
        // is unchanged, so no new one was issued.
        activity = otpScreen(null);
        click(activity, "Resend OTP");
        assertEquals("Phone number is not valid, please re-enter your phone number.", ShadowToast.getTextOfLatestToast());
        assertEquals(EnterMobileNumberActivity.class.getName(), next(activity));
        assertEquals(first, backend.lastOtp(DRIVER));
    }

    @Test
    public void editNumberBackAndHomeReturnToNumberEntry() {
        EnterOTPActivity activity = otpScreen(DRIVER);
        ((TextView) activity.findViewById(R.id.textViewEditNumber)).performClick();
        // Edit number, back and the toolbar home item each finish the screen and reopen number
        // entry.
        assertTrue(activity.isFinishing());
        assertEquals(EnterMobileNumberActivity.class.getName(), next(activity));

        activity = otpScreen(DRIVER);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(EnterMobileNumberActivity.class.getName(), next(activity));

        activity = otpScreen(DRIVER);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(EnterMobileNumberActivity.class.getName(), next(activity));
    }
}
