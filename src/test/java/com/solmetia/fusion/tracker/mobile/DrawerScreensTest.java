/*
 * Tests the screens reached from the drawer of the main screen, using the app's real layouts. It
 * checks that each menu item starts its screen, the add, duplicate, edit and delete rules of the
 * SOS number list, the fixes that the location service logs, local guides saved at the last fix,
 * the background tracking switch, and the feedback mail. Lists are read back through rows, which
 * lays out the RecyclerView and flattens the text of each item, so assertions compare plain
 * strings such as "9876543210|". The location tests first grant access through AppTest and then
 * push fixes with reportLocation.
 */
package com.solmetia.fusion.tracker.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.screen.FeedbackActivity;
import com.solmetia.fusion.tracker.mobile.screen.LocalGuidesActivity;
import com.solmetia.fusion.tracker.mobile.screen.LocalGuidesListActivity;
import com.solmetia.fusion.tracker.mobile.screen.SettingsActivity;
import com.solmetia.fusion.tracker.mobile.screen.SignUpActivity;
import com.solmetia.fusion.tracker.mobile.screen.SoSActivity;
import com.solmetia.fusion.tracker.mobile.screen.TimeLineActivity;
import com.solmetia.fusion.tracker.mobile.screen.WorkInfoActivity;
import com.solmetia.fusion.tracker.mobile.service.LocationTrackerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DrawerScreensTest extends AppTest {

    /** The texts of each row that the list shows. */
    private static List<String> rows(Activity activity, int listId) {
        // Idling first lets adapter changes posted by the clicks land before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates no child views until it is measured and laid out; the fixed 1000
        // by 2000 box gives room for the few rows these tests add.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so a row falling outside the box would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            ViewGroup item = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < item.getChildCount(); j++) {
                // Button extends TextView, so buttons are excluded to keep the edit and delete
                // labels out of the row text.
                if (item.getChildAt(j) instanceof TextView && !(item.getChildAt(j) instanceof android.widget.Button)) {
                    // Each text is followed by a bar, so a guide row reads "Station|18.52|73.85|".
                    row.append(((TextView) item.getChildAt(j)).getText()).append('|');
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackReturns() {
        grantLocation();
        // items and screens are parallel arrays, and item i must open screen i.
        int[] items = {R.id.nav_register, R.id.nav_settings, R.id.nav_sos, R.id.nav_works, R.id.nav_loacl, R.id.nav_list, R.id.nav_help};
        Class<?>[] screens = {SignUpActivity.class, SettingsActivity.class, SoSActivity.class, WorkInfoActivity.class,
                LocalGuidesActivity.class, LocalGuidesListActivity.class, FeedbackActivity.class};
        for (int i = 0; i < items.length; i++) {
            // A new main screen is launched for each item, since selecting an item finishes the
            // current one.
            TimeLineActivity activity = launch();
            NavigationView navigationView = activity.findViewById(R.id.nav_view);
            activity.onNavigationItemSelected(navigationView.getMenu().findItem(items[i]));
            assertEquals(screens[i], nextActivity(activity));
            // As asserted, the drawer replaces the main screen instead of stacking on top of it.
            assertTrue(activity.isFinishing());
            Activity screen = open(screens[i].asSubclass(Activity.class));
            // Back from each screen starts the main screen again, because the old one is finished.
            screen.onBackPressed();
            assertEquals(TimeLineActivity.class, nextActivity(screen));
        }
    }

    private static Dialog submitNumber(String number) {
        // The dialog is found by its Submit text, then its positive button is clicked.
        Dialog dialog = dialogWith("Submit");
        ((EditText) dialog.findViewById(R.id.add_number_et)).setText(number);
        dialog.findViewById(android.R.id.button1).performClick();
        return dialog;
    }

    @Test
    public void sosNumbersAreAddedEditedAndDeletedByTheAdaptersRules() {
        SoSActivity activity = open(SoSActivity.class);
        activity.findViewById(R.id.add_btn).performClick();
        // A new number closes the dialog and shows as the only row.
        assertFalse(submitNumber("9876543210").isShowing());
        assertEquals(List.of("9876543210|"), rows(activity, R.id.sos_list));

        activity.findViewById(R.id.add_btn).performClick();
        Dialog dialog = submitNumber("9876543210");
        // A duplicate keeps the dialog open with its error, and no second row is added.
        assertTrue(dialog.isShowing());
        assertEquals("Number Already Present", ((EditText) dialog.findViewById(R.id.add_number_et)).getError().toString());
        dialog.dismiss();

        View row = ((RecyclerView) activity.findViewById(R.id.sos_list)).getChildAt(0);
        row.findViewById(R.id.edit_btn).performClick();
        // Editing the row reuses the same dialog; this number is refused, and the next valid one
        // replaces the old row.
        dialog = submitNumber("1234567890");
        assertTrue(dialog.isShowing());
        assertEquals("Invalid Number", ((EditText) dialog.findViewById(R.id.add_number_et)).getError().toString());
        assertFalse(submitNumber("9123456780").isShowing());
        assertEquals(List.of("9123456780|"), rows(activity, R.id.sos_list));

        ((RecyclerView) activity.findViewById(R.id.sos_list)).getChildAt(0).findViewById(R.id.delete_btn).performClick();
        // In this dialog the negative button is the one that deletes, and the list ends empty.
        tap("Delete Number", android.R.id.button2);
        assertEquals(List.of(), rows(activity, R.id.sos_list));
    }

    private void reportLocation(double latitude, double longitude) {
        // Six seconds pass before each fix, so fixes are spaced in time as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall time and the elapsed time are set to now, so the fix carries current
        // times.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix goes to whatever listener is registered on the GPS provider at that moment.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServiceStoresReportedLocationsAndTheLogsListThem() {
        grantLocation();
        // The service is created and started before any fix is sent.
        ServiceController<LocationTrackerService> service = Robolectric.buildService(LocationTrackerService.class).create().startCommand(0, 1);
        reportLocation(1.5, 2.5);
        reportLocation(18.52, 73.85);
        // The service is destroyed before the third fix, which must not be stored, so two rows
        // remain.
        service.destroy();
        reportLocation(3.5, 4.5);

        List<String> rows = rows(open(WorkInfoActivity.class), R.id.logs_list);
        assertEquals(2, rows.size());
        // Newest first: the second fix heads the list, with its time in the dd-MM-yyyy hh:mm:ss a
        // form that convertDateTime uses.
        assertTrue(rows.get(0), rows.get(0).matches("Latitude: 18.52, Longitude: 73.85\\|\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d .+\\|"));
        assertTrue(rows.get(1).startsWith("Latitude: 1.5, Longitude: 2.5|"));
    }

    @Test
    public void aLocalGuideIsSavedAtTheReportedPlaceAndListed() {
        grantLocation();
        // The fix is sent before the screen opens, so the guide is saved at that last reported
        // place.
        reportLocation(18.52, 73.85);
        LocalGuidesActivity activity = open(LocalGuidesActivity.class);
        EditText name = activity.findViewById(R.id.name_et);
        activity.findViewById(R.id.save_btn).performClick();
        // Saving with no name marks the field instead of saving.
        assertEquals("Enter Name", name.getError().toString());
        name.setText("Station");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(List.of("Station|18.52|73.85|"), rows(open(LocalGuidesListActivity.class), R.id.guides_list));
    }

    @Test
    public void settingsSwitchesBackgroundTracking() {
        Switch background = open(SettingsActivity.class).findViewById(R.id.background_switch);
        background.setChecked(true);
        // The switch writes its state straight to preferences, as "on" or "off".
        assertEquals("on", SharedPref.read("app_background_flag", null));
        background.setChecked(false);
        assertEquals("off", SharedPref.read("app_background_flag", null));
        // Turning the switch off also stops the tracking service.
        assertEquals(LocationTrackerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void feedbackIsMailedToSupport() {
        FeedbackActivity activity = open(FeedbackActivity.class);
        activity.findViewById(R.id.send_btn).performClick();
        // An empty message only marks the field, and no mail activity is started.
        assertEquals("Enter Message", ((EditText) activity.findViewById(R.id.message_et)).getError().toString());
        ((EditText) activity.findViewById(R.id.message_et)).setText("The map is slow");
        activity.findViewById(R.id.send_btn).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail must use SENDTO, a mailto address for support, and the message as its body
        // text.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.support_email), mail.getDataString());
        assertEquals("The map is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
