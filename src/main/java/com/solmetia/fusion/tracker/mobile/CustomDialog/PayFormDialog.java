/*
 * Shows a modal dialog that collects an IMEI, a city and a country, plus a terms checkbox whose
 * label links to a web page. When Proceed is tapped, the three trimmed values are validated and
 * the box must be ticked; then they go, with the Proceed button and the `invi` view, to the
 * OnClickInterface callback, and the dialog closes. The view fields are filled only by
 * showPayDialog, so isValidate and the Proceed handler depend on it having run first. isValidImei
 * applies a Luhn digit-sum check that uses sumDig.
 */
package com.solmetia.fusion.tracker.mobile.CustomDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.interfaces.OnClickInterface;
import com.solmetia.fusion.tracker.mobile.interfaces.OnClickView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayFormDialog implements OnClickView {
    private EditText ImeiEt;
    private EditText city_et;
    private EditText country_et;

    private Context context;
    private OnClickInterface onClickInterface;
    private Button proceed_btn;
    private Button invi;

    private CheckBox cbTerms;
    private CustomFont customFontTv;

    public PayFormDialog(Context context, final OnClickInterface onClickInterface) {
        this.context = context;
        this.onClickInterface = onClickInterface;
    }

    public void showPayDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View promtpView = li.inflate(R.layout.appliances_prompt, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(promtpView);

        ImeiEt = promtpView.findViewById(R.id.ImeiEt);
        city_et = promtpView.findViewById(R.id.city_et);
        country_et = promtpView.findViewById(R.id.country_et);
        cbTerms = promtpView.findViewById(R.id.h_cb);
        customFontTv = promtpView.findViewById(R.id.termsTv);
        customTextView(customFontTv);

        // Taken from the inflated layout only so it can be handed to the callback with the Proceed
        // button.
        invi = promtpView.findViewById(R.id.invi);
        // The positive button's handler is replaced after show() so the dialog stays open on invalid input
        builder.setCancelable(false).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton gives the button only after show(), so this must follow it. A listener set on
        // the button itself replaces the builder's auto-dismiss, so the dialog closes only through
        // the explicit dismiss below.
        proceed_btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imei = ImeiEt.getText().toString().trim();
                String city = city_et.getText().toString().trim();
                String country = country_et.getText().toString().trim();

                // Field errors are checked before the checkbox, so with bad fields and an unticked
                // box only the field errors show and no toast appears.
                if (isValidate(city, country, imei)) {
                    if (cbTerms.isChecked()) {
                        onClickInterface.onClickInterface(city, country, imei, proceed_btn, invi);
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(context, context.getString(R.string.accept_terms_request), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Joins two string resources and makes the last "Terms and Conditions".length() characters
     * (20) clickable; a tap opens the URL through an ACTION_VIEW intent. The span covers the final
     * 20 characters whatever the resources contain.
     */
    private void customTextView(TextView view) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(context.getString(R.string.terms_valid));
        spanTxt.append(context.getString(R.string.conditions));
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "http://shop.vendor.example/privacy-policy/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        }, spanTxt.length() - "Terms and Conditions".length(), spanTxt.length(), 0);
        // A ClickableSpan gets taps only when the TextView has LinkMovementMethod set.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Checks all three fields without stopping at the first failure, so each bad field gets its
     * own error. Focus goes to the last failing field in the order city, country, IMEI. For
     * example, a bad city and a bad IMEI leave focus on the IMEI. City and country need at least 3
     * characters and no digit or listed special character: "ab" fails on length and "Pune1" fails
     * on the digit.
     */
    private boolean isValidate(String city, String country, String imei) {
        boolean cancel = false;
        View focusView = null;
        if (city.equals("") || city.length() < 3 || nameValidation(city)) {
            city_et.setError("Invalid city");
            focusView = city_et;
            cancel = true;
        }
        if (country.equals("") || country.length() < 3 || nameValidation(country)) {
            country_et.setError("Invalid country");
            focusView = country_et;
            cancel = true;
        }
        if (!isValidImei(imei)) {
            ImeiEt.setError("Invalid imei");
            focusView = ImeiEt;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    /**
     * Adds the decimal digits of n, so 14 gives 1 + 4 = 5; 0 or a negative n gives 0. It folds
     * doubled Luhn digits back into one digit sum.
     */
    public int sumDig(int n) {
        int a = 0;
        while (n > 0) {
            a += n % 10;
            n /= 10;
        }
        return a;
    }

    // Luhn checksum over the 15 IMEI digits
    public boolean isValidImei(String s) {
        int d;
        boolean valid = false;
        // Only text of exactly 15 digits is parsed; anything else is invalid.
        if (s.matches("[0-9]{15}")) {
            // Any 15-digit number fits in a long, so parsing cannot overflow here.
            long n = Long.parseLong(s);
            if (s.length() == 15) {
                int sum = 0;
                // j counts positions from the left while n yields digits from the right, so the
                // digits at positions 2, 4, … 14 are doubled. For example, a 7 in position 2
                // becomes 14, which adds sumDig(14) = 5.
                for (int j = 15; j >= 1; j--) {
                    int digit = (int) (n % 10);
                    if (j % 2 == 0) {
                        d = digit * 2;
                    } else {
                        d = digit;
                    }
                    sum += sumDig(d);
                    n /= 10;
                }
                System.out.println("Output : Sum = " + sum);
                // The sum must be a multiple of 10. The sum != 0 test rejects fifteen zeros, whose
                // sum is 0.
                if (sum % 10 == 0 && sum != 0) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Returns true, meaning the text is rejected, when it holds a digit or one of the listed
     * special characters. Text shorter than 2 characters always returns false: "A1" gives true,
     * but "1" gives false.
     */
    public static boolean nameValidation(String firstName_val) {
        boolean result = false;
        if (firstName_val.length() >= 2) {
            Pattern digit = Pattern.compile("[0-9]");
            Pattern special = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
            Matcher hasDigit = digit.matcher(firstName_val);
            Matcher hasSpecial = special.matcher(firstName_val);
            if (hasDigit.find() || hasSpecial.find()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true when text of at most 15 characters holds a character matched by the letter
     * class or a listed special character. Longer text always returns false.
     */
    public static boolean alphabetValidate(String imeiVal) {
        boolean result = false;
        if (imeiVal.length() <= 15) {
            Pattern letter = Pattern.compile("[a-zA-z]");
            Pattern special = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
            Matcher hasLetter = letter.matcher(imeiVal);
            Matcher hasSpecial = special.matcher(imeiVal);
            if (hasLetter.find() || hasSpecial.find()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onClickView(String message, Button proceed_btn, Button invi) {
        if (message.equals("1")) {
        }
    }

    @Override
    public void onCLickSync(String message) {
    }
}
