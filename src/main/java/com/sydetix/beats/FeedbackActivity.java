/*
 * Checks that the feedback box has text, then hands the text, the help-desk address and a fixed
 * subject to whatever app the user picks from a chooser, and closes itself. The app does not send
 * anything itself; the chosen app does the sending.
 */
package com.sydetix.beats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ValidationUtil;

/**
 * Feedback to the help desk: the typed text goes out in a mail to the help-desk address, through
 * the user's mail app.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_feedback);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Feedback");

        Config1.setTitleBar(this, getString(R.string.title_feedback));

        final EditText commentText = (EditText) findViewById(R.id.commentText);
        Button button_send = (Button) findViewById(R.id.button_positive);
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = commentText.getText().toString();
                // When ValidationUtil.isNull rejects the text, an alert is shown and the screen
                // stays open with nothing sent.
                if (ValidationUtil.isNull(feedback)) {
                    new AlertBoxUtil().messageAlert(FeedbackActivity.this, "", getString(R.string.feedback_empty));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of recipients; here it holds only the help-desk
                // address.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.help_desk_email_id)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                intent.putExtra(Intent.EXTRA_TEXT, feedback);
                // With the text/plain type, the chooser lists any app that accepts text, not only
                // mail apps.
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.title_feedback)));
                // The screen closes as soon as the chooser starts, whether or not the user goes on
                // to send the mail.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Config1.backActivityTrasaction(this);
    }
}
