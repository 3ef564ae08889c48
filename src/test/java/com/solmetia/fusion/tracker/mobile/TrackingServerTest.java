/*
 * Runs the network screens against a local TrackerServer. Before each test a fresh server starts
 * on a free port, the app is pointed at it through the tracker.server system property, location is
 * granted and a user is signed in. The server is stopped after each test. Because answers arrive
 * asynchronously, tests poll with waitFor until the server's maps, a dialog, a toast or a started
 * activity shows the result.
 */
package com.solmetia.fusion.tracker.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.screen.NumberVerifiedActivity;
import com.solmetia.fusion.tracker.mobile.screen.SignUpActivity;
import com.solmetia.fusion.tracker.mobile.screen.TimeLineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.TrackerServer;

/**
 * The screens that talk to the tracking server, against its stand-in on this machine.
 */
public class TrackingServerTest extends AppTest {
    /**
     * The key under which the server stores users, numbers and devices; it matches the signed-in
     * email.
     */
    private static final String EMAIL = "asha@example.com";
    private TrackerServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getPort reports the port actually bound, so
        // the base URL uses that one.
        server = new TrackerServer(0);
        System.setProperty("tracker.server", "http://127.0.0.1:" + server.getPort() + "/");
        grantLocation();
        signIn("Asha Rao", EMAIL);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits first for the server to record the user and then for the form to close, so later steps
     * see a registered account; TimeLineActivity is expected to open next.
     */
    private void signUp() throws InterruptedException {
        SignUpActivity signUp = open(SignUpActivity.class);
        signUp.findViewById(R.id.register_btn).performClick();
        waitFor(() -> server.users.containsKey(EMAIL));
        waitFor(() -> signUp.isFinishing());
        assertEquals(TimeLineActivity.class, nextActivity(signUp));
    }

    /**
     * Fills in and accepts the purchase form, then reports a lost_mobile purchase straight to the
     * activity with null details, so no billing service takes part.
     */
    private void purchase(TimeLineActivity activity) {
        activity.findViewById(R.id.lost_mobile_btn).performClick();
        android.app.Dialog form = dialogWith("Terms and Conditions");
        ((EditText) form.findViewById(R.id.city_et)).setText("Pune");
        ((EditText) form.findViewById(R.id.country_et)).setText("India");
        ((EditText) form.findViewById(R.id.ImeiEt)).setText("490154203237518");
        form.findViewById(R.id.h_cb).performClick();
        form.findViewById(android.R.id.button1).performClick();
        activity.onProductPurchased("lost_mobile", null);
    }

    private MenuItem syncItem(TimeLineActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sync);
    }

    @Test
    public void purchaseByAKnownUserRegistersThePhone() throws Exception {
        // signUp puts the user on the server, so app_billing_info.php accepts the IMEI, answers 1
        // and stores the IMEI under the email.
        signUp();
        TimeLineActivity activity = launch();
        purchase(activity);
        waitFor(() -> dialogWith(app.getString(R.string.pay_response_dialog)) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.lost_mobile_btn).getVisibility());
        assertEquals("true", SharedPref.read("pay_submitted", null));
        assertEquals("490154203237518", server.devices.get(EMAIL));
        activity.onBillingError(1, null);
        assertNotNull(dialogWith(app.getString(R.string.pay_error_dialog)));
    }

    @Test
    public void purchaseByAnUnknownUserIsNotSyncedUntilSyncAfterSignUp() throws Exception {
        // Without signUp the server answers 3 to app_billing_info.php for an unknown email, so the
        // purchase is kept as unsynced, with is_sync set.
        TimeLineActivity activity = launch();
        purchase(activity);
        waitFor(() -> dialogWith(app.getString(R.string.pay_response_dialog_not_synced)) != null);
        assertTrue(syncItem(activity).isVisible());
        assertEquals("true", SharedPref.read("is_sync", null));

        signUp();
        activity = launch();
        assertTrue(syncItem(activity).isVisible());
        // Selecting sync sends the purchase again; once the server holds the device, the item is
        // expected to be hidden.
        activity.onNavigationItemSelected(syncItem(activity));
        waitFor(() -> server.devices.containsKey(EMAIL));
        waitFor(() -> dialogWith(app.getString(R.string.pay_response_dialog)) != null);
        assertFalse(syncItem(activity).isVisible());
    }

    private String trackLostMobile(TimeLineActivity activity) throws InterruptedException {
        // Cleared so that a toast from an earlier call can neither end the wait nor be returned.
        ShadowToast.reset();
        activity.findViewById(R.id.track_lost_mobile_btn).performClick();
        // Waits for whichever outcome comes first: a toast, the not-registered dialog or a started
        // activity. The method returns null when no toast was shown.
        waitFor(() -> ShadowToast.getLatestToast() != null || dialogWith("not registered") != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void trackLostMobileFollowsTheServersAnswer() throws Exception {
        TimeLineActivity activity = launch();
        // check_lost_mobile.php answers 4 for an unknown user, 2 for a user with no device and 1
        // once a device is stored. In turn, these steps expect this toast, then the register
        // dialog with no toast, then the lost-phone page.
        assertEquals("Please Register First", trackLostMobile(activity));
        signUp();
        assertNull(trackLostMobile(activity));
        tap("Please Register First To Track Your Lost Mobile", android.R.id.button2);
        server.devices.put(EMAIL, "490154203237518");
        trackLostMobile(activity);
        assertEquals("https://app.vendor-site.example/gps_tracker/login_check_direct_lost.php?username=asha%40example.com&password=Asha",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // With the server stopped the request fails, and the progress dialog must not be left
        // showing.
        server.stop();
        assertEquals("Somethingh Went Wrong Please Try Again!", trackLostMobile(activity));
        assertNull(dialogWith("Please Wait..."));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Internet Not Connected", trackLostMobile(activity));
    }

    @Test
    public void verifiedNumberReachesTheServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        NumberVerifiedActivity activity = open(NumberVerifiedActivity.class);
        // The code is the last space-separated word of that text; for a text ending in " 4821",
        // lastIndexOf finds that space and the substring is 4821.
        String text = sendOtp(activity, "9876543210").getText();
        confirmOtp(text.substring(text.lastIndexOf(' ') + 1));
        waitFor(() -> activity.isFinishing());
        assertEquals("9876543210", server.numbers.get(EMAIL));
        assertEquals("verified_server", SharedPref.read("otp_number_server", null));
        assertEquals("9876543210", SharedPref.read("contact_number", null));
        assertEquals(TimeLineActivity.class, nextActivity(activity));
    }

    @Test
    public void signUpWithAnEmptyFieldShowsItsErrorAndSendsNothing() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.email_et)).setText("");
        signUp.findViewById(R.id.register_btn).performClick();
        assertEquals("Enter Email", ((EditText) signUp.findViewById(R.id.email_et)).getError().toString());
        // A fixed 200 ms pause, so that a request, had one been sent, has time to reach the server
        // before users is checked.
        Thread.sleep(200);
        assertTrue(server.users.isEmpty());
    }
}
