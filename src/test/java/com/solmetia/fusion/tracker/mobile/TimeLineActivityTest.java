/*
 * Drives TimeLineActivity under Robolectric with AppTest's helpers: each test first sets
 * permissions, preferences, location providers or the signed-in user, then launches the screen and
 * checks its visible views, dialogs and the intents it starts. The setup must come before launch,
 * because the tests expect the screen to read that state when it opens.
 */
package com.solmetia.fusion.tracker.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.screen.LogInActivity;
import com.solmetia.fusion.tracker.mobile.screen.TimeLineActivity;
import com.solmetia.fusion.tracker.mobile.service.LocationTrackerService;

import org.junit.Test;

public class TimeLineActivityTest extends AppTest {

    @Test
    public void startShowsTheMainScreenMapAndTracker() {
        grantLocation();
        // Both flags are written before launch; with pay_submitted set to true the lost-mobile
        // button is expected to be hidden, while the next test, without the flag, expects it
        // shown.
        SharedPref.write("app_background_flag", "on");
        SharedPref.write("pay_submitted", "true");
        signIn("Asha Rao", "asha@example.com");
        TimeLineActivity activity = launch();

        for (int id : new int[]{R.id.track_online_btn, R.id.add_member_btn, R.id.track_lost_mobile_btn, R.id.drawer_layout}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.lost_mobile_btn).getVisibility());
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.usernameTv)).getText().toString());
        assertEquals("asha@example.com", ((TextView) header.findViewById(R.id.emailTv)).getText().toString());
        // Hidden here; TrackingServerTest shows this item becoming visible after a purchase that
        // the server would not record.
        assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sync).isVisible());
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> assertTrue(map.isMyLocationEnabled()));
        // The tracker service is expected to start once location permission has been granted.
        assertTrue(serviceStarted(LocationTrackerService.class));
    }

    @Test
    public void withoutPermissionItAsksAndDenialFinishes() {
        // There is no grantLocation here, so the screen is expected to ask for coarse and fine
        // location together, in that order.
        TimeLineActivity activity = launch();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lost_mobile_btn).getVisibility());

        // The permission result is delivered by hand with request code 200 and a denial; the
        // settings prompt that follows is dismissed with its negative button, which should finish
        // the screen.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        tap("Please allow in App Settings For Locations", android.R.id.button2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationOffShowsTheEnableLocationAlert() {
        grantLocation();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // With both the GPS and network providers off, no location source is enabled, so launching
        // should raise the enable-location alert.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launch();
        assertNotNull(dialogWith("Enable Location"));
    }

    @Test
    public void browserItemsCarryTheUserUrlEncoded() {
        grantLocation();
        // An address containing '+' tests the encoding: in the query string '+' must become %2B
        // and '@' must become %40, not be sent raw.
        signIn("Asha Rao", "asha+1@example.com");
        TimeLineActivity activity = launch();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read in
        // turn and older ones don't get in the way.
        activity.findViewById(R.id.track_online_btn).performClick();
        assertEquals("https://app.vendor-site.example/gps_tracker/login_check_direct_login.php?username=asha%2B1%40example.com&password=Asha",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.add_member_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("login_check_direct_add.php?username=asha%2B1%40example.com"));
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // The drawer item is selected by calling the listener directly; the About entry is
        // expected to open a VIEW intent.
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_About));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
    }

    @Test
    public void switchAccountAsksThenOpensLogIn() {
        grantLocation();
        TimeLineActivity activity = launch();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Switching account asks for confirmation first; the positive button (button1) must then
        // lead to LogInActivity.
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_logout));
        tap("Are you Sure You Want to Switch Account", android.R.id.button1);
        assertEquals(LogInActivity.class, nextActivity(activity));
    }
}
