/*
 * Tests the payment form dialog: its IMEI check, its rules for city and country text, and what the
 * positive button does with each kind of input. showForm fills in and submits the form over a
 * launched main screen, recording what the form hands to its callback. handedOn stays null unless
 * the form accepts its input, so assertNull shows that a submit was rejected.
 */
package com.solmetia.fusion.tracker.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solmetia.fusion.tracker.mobile.CustomDialog.PayFormDialog;
import com.solmetia.fusion.tracker.mobile.screen.TimeLineActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayFormDialogTest extends AppTest {
    /**
     * Passes the Luhn sum: doubling every second digit from the right and adding the digit sums
     * gives 60, a multiple of ten.
     */
    private static final String VALID_IMEI = "490154203237518";
    /**
     * City, country and IMEI, as handed to the callback.
     */
    private String[] handedOn;
    /**
     * The button the callback received, compared by identity.
     */
    private Button proceedHandedOn;

    @Test
    public void isValidImeiIsLuhnOverFifteenDigitsAndNeverThrows() {
        // A null callback is enough here, since only the validators are called.
        PayFormDialog form = new PayFormDialog(app, null);
        assertTrue(form.isValidImei(VALID_IMEI));
        // These cover a wrong check digit (sum 61), one digit too few, a letter, a space, a dot, a
        // blank and too many digits; each must give false without throwing.
        for (String bad : new String[]{"490154203237519", "49015420323751", "49015420323751a", "490154 03237518",
                "490154.03237518", "", "49015420323751849015", "000000000000000"}) {
            assertFalse(bad, form.isValidImei(bad));
        }
        // True for a name with a digit or hyphen and false for plain letters, so true marks the
        // text as unfit.
        assertTrue(PayFormDialog.nameValidation("Pune1"));
        assertTrue(PayFormDialog.nameValidation("Pu-ne"));
        assertFalse(PayFormDialog.nameValidation("Pune"));
        // Likewise, true once a letter appears and false for digits only.
        assertTrue(PayFormDialog.alphabetValidate("12a"));
        assertFalse(PayFormDialog.alphabetValidate("123"));
    }

    private Dialog showForm(String city, String country, String imei, boolean terms) {
        // The form needs an activity to show in, so the main screen is launched first.
        TimeLineActivity activity = launch();
        new PayFormDialog(activity, (c, k, i, button, button1) -> {
            handedOn = new String[]{c, k, i};
            proceedHandedOn = button;
        }).showPayDialog();
        // The dialog is found by its terms text.
        Dialog dialog = dialogWith("Terms and Conditions");
        ((EditText) dialog.findViewById(R.id.city_et)).setText(city);
        ((EditText) dialog.findViewById(R.id.country_et)).setText(country);
        ((EditText) dialog.findViewById(R.id.ImeiEt)).setText(imei);
        ((CheckBox) dialog.findViewById(R.id.h_cb)).setChecked(terms);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void badImeiKeepsTheFormOpenWithItsError() {
        Dialog dialog = showForm("Pune", "India", "490154203237519", true);
        assertTrue(dialog.isShowing());
        // Rejected input leaves the dialog up, with the error on the field.
        assertEquals("Invalid imei", ((TextView) dialog.findViewById(R.id.ImeiEt)).getError().toString());
        assertNull(handedOn);
    }

    @Test
    public void badCityAndCountryAreMarked() {
        // Digits in both city and country mark both fields at once.
        Dialog dialog = showForm("P1", "India7", VALID_IMEI, true);
        assertEquals("Invalid city", ((TextView) dialog.findViewById(R.id.city_et)).getError().toString());
        assertEquals("Invalid country", ((TextView) dialog.findViewById(R.id.country_et)).getError().toString());
        assertNull(handedOn);
    }

    @Test
    public void uncheckedTermsShowTheToastAndTheLinkOpensThePolicy() {
        Dialog dialog = showForm("Pune", "India", VALID_IMEI, false);
        assertTrue(dialog.isShowing());
        // With the terms unchecked, the form stays open and only a toast asks for them.
        assertEquals(app.getString(R.string.accept_terms_request), ShadowToast.getTextOfLatestToast());
        assertNull(handedOn);
        // The first clickable span in the terms text is clicked and must open the policy page.
        TextView terms = dialog.findViewById(R.id.termsTv);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals("http://shop.vendor.example/privacy-policy/", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void validFormClosesAndHandsOnTheDetailsAndProceedButton() {
        Dialog dialog = showForm("Pune", "India", VALID_IMEI, true);
        assertFalse(dialog.isShowing());
        assertEquals("Pune", handedOn[0]);
        assertEquals("India", handedOn[1]);
        assertEquals(VALID_IMEI, handedOn[2]);
        // The same positive button object is passed on, so the caller can act on it.
        assertSame(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE), proceedHandedOn);
    }
}
