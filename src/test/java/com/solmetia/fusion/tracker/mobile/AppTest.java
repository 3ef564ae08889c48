/*
 * Base for the Robolectric tests. Before each test it takes the application instance and passes it
 * to SharedPref.init before any test code runs. Its helpers act for the user and the system: they
 * grant location with GPS enabled, save a signed-in user, launch or open activities, read which
 * activity or service was started, and find and drive dialogs by the text they show. Idling the
 * main looper after each action lets posted work and broadcasts run before the test asserts.
 */
package com.solmetia.fusion.tracker.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solmetia.fusion.tracker.mobile.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.screen.NumberVerifiedActivity;
import com.solmetia.fusion.tracker.mobile.screen.TimeLineActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app as Android launches it, the signed-in user, and the dialogs shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set again before each test by setUpApp.
     */
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Preferences must be initialised before any test reads or writes them, which is why this
        // runs in @Before.
        SharedPref.init(app);
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission alone is not enough, so the GPS provider is also switched on and
        // simulated fixes on it can reach listeners.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    protected void signIn(String name, String email) {
        // The two trailing fields are left empty.
        new GoogleSignInPrefManager(app).saveUser(name, email, "", "");
    }

    /** Opens the activity that the package's launch intent resolves to. */
    protected TimeLineActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is passed so the activity gets the intent Android would give it at
        // startup, and setup takes it through create, start and resume so it is ready for clicks.
        return (TimeLineActivity) Robolectric.buildActivity(TimeLineActivity.class, launch).setup().get();
    }

    protected <T extends Activity> T open(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected static Class<?> nextActivity(Activity activity) {
        // Reading pops the intent, so a second call returns the activity started after it, or
        // null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with no component, such as a mail or browser intent, gives null here.
        return intent == null || intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** The showing dialog whose views hold the text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed are skipped, and the first match in the
            // list wins.
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    /** On the OTP screen: types the number, sends the SMS and answers its sent broadcast; gives the SMS. */
    protected TextSmsParams sendOtp(NumberVerifiedActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.otp_number_et)).setText(number);
        activity.findViewById(R.id.verify_btn).performClick();
        // Moves the main looper clock forward 1.5 seconds so work posted with a delay in that span
        // runs before the SMS is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Plays the system's report that the SMS was sent, with RESULT_OK as its result code, to
        // whatever the activity registered for that action.
        app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
        // Runs the receivers, so whatever the sent report triggers has happened by the time this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return sms;
    }

    /** Types the OTP into the confirm dialog and confirms it. */
    protected static EditText confirmOtp(String otp) {
        // Finds the confirm dialog by the app's confirm string; if no such dialog is showing, the
        // next line throws a NullPointerException.
        Dialog dialog = dialogWith(RuntimeEnvironment.getApplication().getString(R.string.confirm));
        EditText editTextOtp = dialog.findViewById(R.id.editTextOtp);
        editTextOtp.setText(otp);
        dialog.findViewById(R.id.buttonConfirm).performClick();
        // The field is returned so the caller can read any error set on it.
        return editTextOtp;
    }

    /** Taps a button (android.R.id.button1 positive, button2 negative) of the dialog that holds the text. */
    protected static void tap(String dialogText, int buttonId) {
        dialogWith(dialogText).findViewById(buttonId).performClick();
        // Idling runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app started the service since the last look. */
    protected boolean serviceStarted(Class<?> serviceClass) {
        // Each pass pops one started service, so intents before a match are consumed too, and a
        // later call sees only newer starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        // A TextView matches on a substring, so "Submit" also finds a dialog whose text is "Submit
        // Number".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Otherwise the search goes depth-first through the children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, as answers from the server arrive on it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give the answer about five seconds, plus idle time, before
        // the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
