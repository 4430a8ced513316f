/*
 * Shows the text from the "Notification" extra in a small pop-up whose cancel button acts as back.
 * The text is saved to instance state and read back from there when the activity is recreated.
 * Each lifecycle step also calls the matching Config1 hook.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SystemNotificationPopUp extends Activity implements View.OnClickListener {

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The intent's text is stored under the same key, so onCreate can restore it from
        // savedInstanceState.
        outState.putString("Notification", this.getIntent().getStringExtra("Notification"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants constant = new Constants(SystemNotificationPopUp.this);
        // Orientation is set before the layout is inflated.
        constant.setOrientation();
        setContentView(R.layout.system_notification_popup);
        Config1.setStatusBarColor(this);
        TextView textView_content = (TextView) findViewById(R.id.textView2);
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(this);
        // Saved state is preferred over the intent when the activity is recreated.
        if (savedInstanceState != null) {
            textView_content.setText(savedInstanceState.getString("Notification"));
        } else {
            textView_content.setText(this.getIntent().getStringExtra("Notification"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel button is handled, and it behaves like the back key.
            case R.id.button_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPause() {
        Config1 config = new Config1();
        config.onPauseCustome(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Config1 config = new Config1();
        config.onStopCustome(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Config1 config = new Config1();
        config.onStartCustome(this);
    }

}
