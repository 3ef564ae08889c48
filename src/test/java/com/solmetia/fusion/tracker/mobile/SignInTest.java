/*
 * Tests sign-in and phone verification: how the login screen handles the sign-in result, the
 * checks the OTP screen makes before sending a text, the confirm dialog, and cleanup on destroy.
 * signInWith plays back the result the sign-in screen would return, while sendOtp and confirmOtp
 * from AppTest drive the number screen. The preference otp_number_server decides whether a
 * signed-in user goes to number verification or straight to the main screen.
 */
package com.solmetia.fusion.tracker.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.solmetia.fusion.tracker.mobile.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.screen.LogInActivity;
import com.solmetia.fusion.tracker.mobile.screen.NumberVerifiedActivity;
import com.solmetia.fusion.tracker.mobile.screen.TimeLineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /** Answers the sign-in request as the Play services screen would. */
    private LogInActivity signInWith(int resultCode, Intent result) {
        // Child 0 is clicked because the sign-in button is a group whose inner view takes the
        // click.
        LogInActivity activity = open(LogInActivity.class);
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // This is the activity started for a result; its intent is handed back with the chosen
        // result code.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
        return activity;
    }

    private Intent account() throws Exception {
        // The result carries an account built from JSON with a name, an email and a photo URL.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"displayName\":\"Asha Rao\","
                + "\"email\":\"asha@example.com\",\"photoUrl\":\"http://127.0.0.1/a.png\",\"expirationTime\":\"9999999999\","
                + "\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[]}"));
    }

    @Test
    public void googleSignInSavesTheUserAndOpensTheOtpScreenForANewUser() throws Exception {
        LogInActivity activity = signInWith(Activity.RESULT_OK, account());
        GoogleSignInPrefManager user = new GoogleSignInPrefManager(app);
        // The account fields of a new user are stored in the sign-in preferences.
        assertTrue(user.getISLogged_IN());
        assertEquals("Asha Rao", user.getName());
        assertEquals("asha@example.com", user.getUserEmail());
        assertEquals("http://127.0.0.1/a.png", user.getPhoto());
        // A new user starts unverified and is sent to the OTP screen.
        assertEquals("not verified_server", SharedPref.read("otp_number_server", null));
        assertEquals(NumberVerifiedActivity.class, nextActivity(activity));
    }

    @Test
    public void googleSignInOfAVerifiedUserOpensTheMainScreen() throws Exception {
        // Marking the user verified beforehand makes sign-in go straight to the main screen.
        SharedPref.write("otp_number_server", "verified_server");
        assertEquals(TimeLineActivity.class, nextActivity(signInWith(Activity.RESULT_OK, account())));
        grantLocation();
        NavigationView navigationView = launch().findViewById(R.id.nav_view);
        // The drawer header shows the stored name.
        assertEquals("Asha Rao", ((TextView) navigationView.getHeaderView(0).findViewById(R.id.usernameTv)).getText().toString());
    }

    @Test
    public void cancelledSignInSavesNothing() {
        LogInActivity activity = signInWith(Activity.RESULT_CANCELED, null);
        // A cancelled result saves nothing, shows a toast and keeps the login screen open.
        assertFalse(new GoogleSignInPrefManager(app).getISLogged_IN());
        assertEquals("Sign In Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otpScreenChecksTheNumberAndSimThenSendsTheOtp() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        NumberVerifiedActivity activity = open(NumberVerifiedActivity.class);
        // With an empty number the screen only shows a toast.
        activity.findViewById(R.id.verify_btn).performClick();
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());

        TelephonyManager telephonyManager = app.getSystemService(TelephonyManager.class);
        // Any state other than ready counts as no SIM, as in isSimExists.
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ((EditText) activity.findViewById(R.id.otp_number_et)).setText("9876543210");
        activity.findViewById(R.id.verify_btn).performClick();
        assertEquals(" Sorry Sim Not Present ", ShadowToast.getTextOfLatestToast());

        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        // Even with no active network, the SMS is still sent.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TextSmsParams sms = sendOtp(activity, "9876543210");
        assertEquals("9876543210", sms.getDestinationAddress());
        // The code is the last word of the text, and the 1000 to 9999 range of getOTPRandomNumber
        // makes it four digits.
        String otp = sms.getText().substring(sms.getText().lastIndexOf(' ') + 1);
        assertTrue(otp.matches("[0-9]{4}"));

        // Any text other than the sent code marks the field.
        assertEquals("Invalid Otp", confirmOtp("x" + otp).getError().toString());
        confirmOtp(otp);
        // The right code saves the number and opens the main screen, while the server flag stays
        // unverified.
        assertEquals("not verified_server", SharedPref.read("otp_number_server", null));
        assertEquals("9876543210", SharedPref.read("contact_number", null));
        assertEquals(TimeLineActivity.class, nextActivity(activity));
    }

    @Test
    public void eachSendShowsOneConfirmDialogAndDestroyReleasesTheReceivers() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ActivityController<NumberVerifiedActivity> controller = Robolectric.buildActivity(NumberVerifiedActivity.class).setup();
        sendOtp(controller.get(), "9876543210");
        sendOtp(controller.get(), "9876543210");
        // Each send shows its own dialog, counted by the presence of the confirm button.
        assertEquals(2, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.buttonConfirm) != null).count());
        controller.destroy();
        // Destroy unregisters both SMS receivers, so no receiver outlives the screen.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("SMS_DELIVERED")).isEmpty());
    }

    @Test
    public void skipOpensTheMainScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        NumberVerifiedActivity activity = open(NumberVerifiedActivity.class);
        // Skip goes to the main screen without any number.
        activity.findViewById(R.id.skip_btn).performClick();
        assertEquals(TimeLineActivity.class, nextActivity(activity));
    }
}
