/*
 * Rejects a blank message, otherwise hands the subject and text to an e-mail app through a mailto
 * intent; back always returns to the timeline screen.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.solmetia.fusion.tracker.mobile.R;

/**
 * Sends the user's feedback to the support address by e-mail.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText message_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        message_et = findViewById(R.id.message_et);
        findViewById(R.id.send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming means a message of only spaces counts as empty and gets the field error.
        String message = message_et.getText().toString().trim();
        if (message.isEmpty()) {
            message_et.setError("Enter Message");
        } else {
            // ACTION_SENDTO with a mailto URI limits the handlers to e-mail apps; if none is
            // installed, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the timeline explicitly and finishes this screen instead of popping the back
        // stack.
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }
}
