package com.sydetix.beats;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the server's "Msg" (an offline download it refused) over whatever is on screen, also when
 * started from a service; OK closes it.
 */
public class serviceDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_dialog);
        ((TextView) findViewById(R.id.alert_text)).setText(getIntent().getStringExtra("Msg"));
        findViewById(R.id.button_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
