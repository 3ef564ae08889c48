/*
 * Collects a phone number, texts a random one-time code to it by SMS, and asks the user to type
 * that code back before recording the number as verified. Tapping Verify runs sendOtpMessage,
 * which builds the code and message and passes them to sendSMS. A receiver for the "sent" result
 * then opens the confirm dialog from confirmOtp. The fields phoneNumber and otpValue carry the
 * number and the expected code between these steps. On a match, the number goes to WebServices
 * when a network is up; otherwise it is saved in SharedPref and the user moves on to
 * TimeLineActivity.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solmetia.fusion.tracker.mobile.CustomDialog.MyProgressDialog;
import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.interfaces.HelpView;
import com.solmetia.fusion.tracker.mobile.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.utils.CommonUtilites;
import com.solmetia.fusion.tracker.mobile.utils.WebServices;

public class NumberVerifiedActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText otp_number_et;
    private Button verify_btn, skip_btn;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the SEND_SMS prompt.
     */
    private static final int PERMISSION_REQUEST_CODE_SMS = 1025;
    private String phoneNumber = "";
    private String randomNumberMesg = "";
    /**
     * Expected code, replaced on every send, so the confirm dialog always compares against the
     * most recent code sent.
     */
    private String otpValue = "";
    private AppCompatButton buttonConfirm;
    private EditText editTextConfirmOtp;
    /**
     * Kept as fields so a resend or onDestroy can unregister the receivers from the previous send.
     */
    private BroadcastReceiver sendSMS, deliverSMS;

    /**
     * Opens this screen only when the stored status equals "not verified_server" (ignoring case)
     * and no contact number is saved yet. The caller is finished, so it leaves the back stack.
     */
    public static void showOtpActivity(Activity activity) {

        String isNumberVerified = SharedPref.read("otp_number_server", null);
        String phoneNumber = SharedPref.read("contact_number", null);

        if (isNumberVerified != null && isNumberVerified.equalsIgnoreCase("not verified_server") && phoneNumber == null) {
            Intent intent = new Intent(activity, NumberVerifiedActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }


    /**
     * Pressing OK dismisses the dialog and also finishes this activity.
     */
    public void showDialog(Context context, String error) {
        new AlertDialog.Builder(context)
                .setMessage(error)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NumberVerifiedActivity.this.finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(NumberVerifiedActivity.this, android.Manifest.permission.SEND_SMS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // When the system reports that a rationale should be shown, no prompt appears; the user
        // gets a toast and is sent to the timeline instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.SEND_SMS)) {
            Toast.makeText(NumberVerifiedActivity.this, "Please allow Permission in App Settings To Verify Number", Toast.LENGTH_SHORT).show();
            navigateActivity();
        } else {
            ActivityCompat.requestPermissions(NumberVerifiedActivity.this, new String[]{Manifest.permission.SEND_SMS}, PERMISSION_REQUEST_CODE_SMS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        otp_number_et = findViewById(R.id.otp_number_et);
        verify_btn = findViewById(R.id.verify_btn);
        skip_btn = findViewById(R.id.skip_btn);

        // Click listeners are attached only while the permission is held; without it both buttons
        // do nothing until the grant callback attaches them.
        if (checkPermission()) {
            skip_btn.setOnClickListener(this);
            verify_btn.setOnClickListener(this);
        } else {
            requestPermission();
        }

    }

    private void sendOtpMessage() {
        phoneNumber = otp_number_et.getText().toString().trim();

        // The text is trimmed first, so input of only spaces becomes "" and is rejected here.
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber) || phoneNumber.equalsIgnoreCase("")) {
            Toast.makeText(NumberVerifiedActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();
        } else {
            // If the helper returns 4821, otpValue becomes "4821" and the message ends with "Your
            // One Time Password is 4821".
            otpValue = "" + CommonUtilites.getOTPRandomNumber();
            randomNumberMesg = "Dear " + new GoogleSignInPrefManager(this).getName() + ", thank you for showing interest in Mobile Tracker Application. Your One Time Password is " + otpValue;

            // Without a SIM nothing is sent and no confirm dialog ever appears.
            if (CommonUtilites.isSimExists(NumberVerifiedActivity.this)) {
                sendSMS(phoneNumber, randomNumberMesg);
            } else {
                Toast.makeText(this, " Sorry Sim Not Present ", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void sendSMS(final String phoneNumber, final String message) {

        final ProgressDialog pd = new ProgressDialog(NumberVerifiedActivity.this, R.style.AppTheme_Dark_Dialog);
        pd.setIndeterminate(true);
        pd.setMessage("Sending Message...");
        pd.show();
        Handler handler = new Handler();
        // The send runs 1500 ms later while the progress dialog stays on screen; phoneNumber and
        // message are captured as final parameters for the Runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String SENT = "SMS_SENT";
                String DELIVERED = "SMS_DELIVERED";
                // These PendingIntents broadcast the SMS_SENT and SMS_DELIVERED actions, the same
                // ones the two receivers below filter on.
                PendingIntent sentPI = PendingIntent.getBroadcast(NumberVerifiedActivity.this, 0,
                        new Intent(SENT), 0);
                PendingIntent deliveredPI = PendingIntent.getBroadcast(NumberVerifiedActivity.this, 0,
                        new Intent(DELIVERED), 0);

                // Drops receivers from an earlier tap, so repeated sends do not leave several
                // receivers that would each open a confirm dialog.
                unregisterSmsReceivers();
                sendSMS = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Only RESULT_OK moves on to confirmOtp. The four listed errors dismiss
                        // the progress dialog and toast; any other code leaves it showing until
                        // the delivery report arrives.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                Toast.makeText(getBaseContext(), "SMS sent", Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                                confirmOtp();
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                pd.dismiss();
                                Toast.makeText(getBaseContext(), "Sms Not Sent Please Try Again", Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                pd.dismiss();
                                Toast.makeText(getBaseContext(), "Sms Not Sent Please Try Again", Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                pd.dismiss();
                                Toast.makeText(getBaseContext(), "Sms Not Sent Please Try Again", Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                pd.dismiss();
                                Toast.makeText(getBaseContext(), "Sms Not Sent Please Try Again", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                };

                deliverSMS = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The delivery report dismisses pd again. By then it is normally already
                        // closed by the sent receiver.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                pd.dismiss();
                                Toast.makeText(getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
                                break;
                            case Activity.RESULT_CANCELED:
                                pd.dismiss();
                                Toast.makeText(getBaseContext(), "SMS not delivered",
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                };
                // Registered before sendTextMessage so that the result broadcasts cannot arrive
                // with no one listening.
                registerReceiver(sendSMS, new IntentFilter(SENT));
                registerReceiver(deliverSMS, new IntentFilter(DELIVERED));
                SmsManager sms = SmsManager.getDefault();
                sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
            }
        }, 1500);
    }

    private void unregisterSmsReceivers() {
        // Both receivers are assigned together in sendSMS, so a non-null sendSMS implies
        // deliverSMS is set as well.
        if (sendSMS != null) {
            unregisterReceiver(sendSMS);
            unregisterReceiver(deliverSMS);
            sendSMS = null;
            deliverSMS = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so no receiver outlives the activity.
        unregisterSmsReceivers();
        super.onDestroy();
    }

    private void confirmOtp() {
        // The layout is inflated fresh on each call, so buttonConfirm and editTextConfirmOtp
        // always point at the newest dialog.
        View view = LayoutInflater.from(NumberVerifiedActivity.this).inflate(R.layout.dialog_confirm, null);
        buttonConfirm = view.findViewById(R.id.buttonConfirm);
        editTextConfirmOtp = view.findViewById(R.id.editTextOtp);

        final AlertDialog.Builder alert = new AlertDialog.Builder(NumberVerifiedActivity.this);
        alert.setView(view);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final MyProgressDialog myProgressDialog = new MyProgressDialog();
                // The progress dialog appears before the comparison. Each branch below either
                // removes it or hands it to WebServices.
                myProgressDialog.showProgressDialog(NumberVerifiedActivity.this, "Verfying Wait...");

                String otp = editTextConfirmOtp.getText().toString().trim();
                // Compares the trimmed entry with the trimmed expected code; "4821 " typed for
                // "4821" matches.
                if (otp.equalsIgnoreCase(otpValue.trim())) {
                    alertDialog.dismiss();
                    editTextConfirmOtp.setError(null);

                    if (CommonUtilites.isNetworkAvailable(NumberVerifiedActivity.this)) {
                        // The progress dialog is not removed here; it is passed with helpView to
                        // WebServices along with the number.
                        WebServices.sendNumberVerifiedOtp(NumberVerifiedActivity.this, phoneNumber, myProgressDialog, helpView);

                    } else {

                        // With contact_number now stored, showOtpActivity's phoneNumber == null
                        // test fails, so this screen is not shown again.
                        SharedPref.write("otp_number_server", "not verified_server");
                        SharedPref.write("contact_number", phoneNumber);

                        Toast.makeText(NumberVerifiedActivity.this, "Successfully Number Verified", Toast.LENGTH_SHORT).show();
                        myProgressDialog.removeDialog();
                        navigateActivity();
                    }
                } else {
                    // On a mismatch the confirm dialog stays open so the user can retry with the
                    // same code.
                    myProgressDialog.removeDialog();
                    editTextConfirmOtp.setError("Invalid Otp");
                    editTextConfirmOtp.requestFocus();
                }
            }
        });
    }


    /**
     * The empty body swallows the back key. The screen is left only through Skip, a completed
     * verification, or the permission branches.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_SMS:
                // An empty grantResults array, as when the prompt is interrupted, falls into the
                // denial branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    skip_btn.setOnClickListener(this);
                    verify_btn.setOnClickListener(this);
                } else {
                    Toast.makeText(NumberVerifiedActivity.this, "Please Allow Permission in Application Settings", Toast.LENGTH_SHORT).show();
                    navigateActivity();
                }
                break;
        }
    }

    /**
     * Finishing after the start keeps this screen off the back stack, so Back from the timeline
     * cannot return here.
     */
    void navigateActivity() {
        Intent intent = new Intent(NumberVerifiedActivity.this, TimeLineActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Callback handed to WebServices. navigateHome repeats navigateActivity, and the other three
     * methods have empty bodies.
     */
    HelpView helpView = new HelpView() {
        @Override
        public void showError(String error) {

        }

        @Override
        public void validateTrue() {

        }

        @Override
        public void navigateHome() {
            Intent intent = new Intent(NumberVerifiedActivity.this, TimeLineActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void showMessage(String message) {

        }
    };

    @Override
    public void onClick(View view) {

        // Both buttons share this listener, so the view id selects between skipping and sending
        // the code.
        switch (view.getId()) {
            case R.id.skip_btn:
                navigateActivity();
                break;
            case R.id.verify_btn:
                sendOtpMessage();
                break;
        }

    }
}
