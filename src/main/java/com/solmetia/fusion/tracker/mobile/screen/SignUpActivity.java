/*
 * Prefills name and e-mail from the stored Google account, checks that neither is blank, then
 * passes both to WebServices.sendSignUpDetails with this activity as the HelpView callback. The
 * callbacks show errors and messages as short toasts and ignore validateTrue. navigateHome opens
 * the timeline and closes this screen, and back does the same.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.interfaces.HelpView;
import com.solmetia.fusion.tracker.mobile.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.mobile.utils.WebServices;

/**
 * Registers the signed-in user with the tracking server.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, HelpView {
    private EditText name_et, email_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        name_et = findViewById(R.id.name_et);
        email_et = findViewById(R.id.email_et);
        GoogleSignInPrefManager googleSignInPrefManager = new GoogleSignInPrefManager(this);
        // getName and getUserEmail default to null when no account is stored, and setText(null)
        // leaves the field empty.
        name_et.setText(googleSignInPrefManager.getName());
        email_et.setText(googleSignInPrefManager.getUserEmail());
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = name_et.getText().toString().trim();
        String email = email_et.getText().toString().trim();
        // The fields are checked in order, so only the first blank one gets an error.
        if (name.isEmpty()) {
            name_et.setError("Enter Name");
        } else if (email.isEmpty()) {
            email_et.setError("Enter Email");
        } else {
            // The final argument receives the HelpView result callbacks.
            WebServices.sendSignUpDetails(this, name, email, this);
        }
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void validateTrue() {
    }

    @Override
    public void navigateHome() {
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        navigateHome();
    }
}
