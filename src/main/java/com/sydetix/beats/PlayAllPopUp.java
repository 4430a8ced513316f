/*
 * Popup with add-to-queue, replace and cancel buttons that reports the choice in one of two ways.
 * When launched with a true "isHomeFav" or "isHomeOflline" extra, it sets the matching Config1
 * add-all or replace-all flag and closes. Otherwise it returns RESULT_OK with an "IsAdd" or
 * "IsRemove" extra to the activity that started it. Cancel clears Config1.isNormalPlayPress and
 * closes without setting a result, which Android reports to the caller as RESULT_CANCELED.
 */
package com.sydetix.beats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlayAllPopUp extends Activity implements View.OnClickListener {

	ArrayList<JSONObject> getResult = new ArrayList<>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide title bar of activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new Constants(this).setOrientation();
		// setContentView comes after requestWindowFeature because Android requires window features
		// to be requested before any content is set.
		setContentView(R.layout.play_all_popup);
		Config1.setStatusBarColor(this);

		Button button_add_to_queue = (Button) findViewById(R.id.button_add_to_queue);
		Button button_replace = (Button) this.findViewById(R.id.button_replace);
		Button button_cancel = (Button) this.findViewById(R.id.button_cancel);

		button_add_to_queue.setOnClickListener(this);
		button_replace.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		RelativeLayout rel_background=(RelativeLayout)findViewById(R.id.rel_background);
        // Returning true consumes every touch on the background layout, so the event goes no
        // further.
        rel_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
	}

	@Override
	public void onClick(View v) {
		Intent returnIntent = new Intent();
		switch (v.getId()) {
			case R.id.button_add_to_queue:
				if(getIntent().hasExtra("isHomeFav")) {
					if (getIntent().getBooleanExtra("isHomeFav", false)) {
						Config1.isHomeFavAddAll = true;
						onBackPressed();
					}
				}
				// The else belongs only to this isHomeOflline check. When that extra is
				// absent, the result intent is set unless the isHomeFav branch ran.
				if(getIntent().hasExtra("isHomeOflline")) {
					if (getIntent().getBooleanExtra("isHomeOflline", false)) {
						Config1.isHomeOfflineAddAll = true;
						onBackPressed();
					}
				}
				else if (!getIntent().getBooleanExtra("isHomeFav", false)) {
					returnIntent.putExtra("IsAdd", true);
					setResult(RESULT_OK, returnIntent);
					onBackPressed();
				}
				break;
			// Mirrors the add branch with the replace-all flags and "IsRemove". For example, an
			// intent with neither home extra returns RESULT_OK with IsRemove=true.
			case R.id.button_replace:
				if(getIntent().hasExtra("isHomeFav")) {
					if (getIntent().getBooleanExtra("isHomeFav", false)) {
						Config1.isHomeFavReplaceAll = true;
						onBackPressed();
					}
				}

				if(getIntent().hasExtra("isHomeOflline")) {
					if (getIntent().getBooleanExtra("isHomeOflline", false)) {
						Config1.isHomeOfflineReplaceAll = true;
						onBackPressed();
					}
				}
				else if (!getIntent().getBooleanExtra("isHomeFav", false)) {
					returnIntent.putExtra("IsRemove", true);
					setResult(RESULT_OK, returnIntent);
					onBackPressed();
				}
				break;

			case R.id.button_cancel:
				Config1.isNormalPlayPress = false;
				onBackPressed();
				break;

		}
	}

	/**
	 * Config1's hooks run before the framework's onPause and onStop and after its onStart.
	 */
	@Override
	public void onPause() {
		new Config1().onPauseCustome(PlayAllPopUp.this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		new Config1().onStopCustome(PlayAllPopUp.this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Config1().onStartCustome(PlayAllPopUp.this);
	}
}
