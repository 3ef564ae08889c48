/*
 * Runs Google sign-in, requesting the e-mail address, and on success stores the account in
 * GoogleSignInPrefManager with the Google login source. It then seeds the phone-number
 * verification state as not verified if none exists, calls NumberVerifiedActivity.showOtpActivity,
 * and opens the timeline only if this activity is not already finishing. SharedPref.init runs in
 * onCreate because the result handler reads and writes through it.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.utils.Constants;

public class LogInActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The request code that identifies the sign-in result in onActivityResult; results with any
     * other code are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before onActivityResult touches SharedPref, or read and write would hit a null
        // preferences field.
        SharedPref.init(this);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which jumps
                // straight to the failure toast.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                new GoogleSignInPrefManager(this).saveUser(account.getDisplayName(), account.getEmail(),
                        account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), Constants.GOOGLE);
                // Only seeds the value on the first sign-in; an existing value, verified or not,
                // is kept.
                if (SharedPref.read("otp_number_server", null) == null) {
                    SharedPref.write("otp_number_server", "not verified_server");
                }
                NumberVerifiedActivity.showOtpActivity(this);
                // If showOtpActivity caused this activity to finish, the timeline is not started
                // on top of it.
                if (!isFinishing()) {
                    startActivity(new Intent(this, TimeLineActivity.class));
                    finish();
                }
            } catch (ApiException e) {
                Toast.makeText(this, "Sign In Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
