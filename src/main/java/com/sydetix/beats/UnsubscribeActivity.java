/*
 * Asks the user to confirm unsubscribing, showing a benefit text and a help-desk email link. Yes
 * opens UnsubscribeSuccessfulActivity with the "PackageId" extra, reports RESULT_OK to the caller
 * and finishes; No and the back arrow both go through onBackPressed. The launching intent must
 * carry extras, since "PackageId" and "Benafit" are read from getExtras() without a null check.
 */
package com.sydetix.beats;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydetix.beats.tracking.TrackerData;

public class UnsubscribeActivity extends AppCompatActivity{

	TextView textview_benafit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config1.setStatusBarColor(this);
		setContentView(R.layout.activity_unscubscribe);
		new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Unsbuscribe");
		TrackerData.InsertFlurryLog("Unsubscribe");
		if(Config1.OCID.equals("")||Config1.myVersion.equals("")){
			Config1.setInformation(this);
		}

		ActionBar mActionBar = getSupportActionBar();
		ViewGroup mCustomView = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);

		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(false);

		Config1.actionBarPPadding(this, mCustomView);

		mActionBar.setCustomView(mCustomView);

		Config1.customActionbarImg(mActionBar, this);
		TextView textView_nav_title = (TextView)findViewById(R.id.textView_nav_title);
		textView_nav_title.setText(getString(R.string.unsbuscribe_title));
		ImageButton but_back = (ImageButton) findViewById(R.id.but_back);
		but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		textview_benafit =(TextView)findViewById(R.id.textview_benafit);

		Button button_yes =(Button)findViewById(R.id.button_yes);
		Button button_no =(Button)findViewById(R.id.button_no);
		button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(UnsubscribeActivity.this,UnsubscribeSuccessfulActivity.class);
				Bundle bundle = getIntent().getExtras();
				intent.putExtra("PackageId",bundle.getString("PackageId"));
				startActivity(intent);
				Config1.pushActivityTrasaction(UnsubscribeActivity.this);
				// Tells the caller the user confirmed.
				setResult(RESULT_OK);
				// Finishing after starting the next screen takes this one off the back stack, so
				// back from the success screen does not return here.
				finish();
			}
		});

		TextView TextView_email =(TextView)findViewById(R.id.TextView_email);
		String string_email=TextView_email.getText().toString();

		// Only English locales get the highlighted link; other languages show the email text
		// unchanged.
		if(Config1.languageCode.startsWith("en"))
		{
			try {
				SpannableString spa = new SpannableString(string_email);
				// Colours and underlines from the first occurrence of the help-desk address to the
				// end of the text; if the address is absent, indexOf gives -1, setSpan throws, and
				// the catch leaves the text plain.
				int indexOfFirst = string_email.indexOf(getResources().getString(
						R.string.help_desk_email_id));
				spa.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),
						indexOfFirst, string_email.length(),0);
				spa.setSpan(new UnderlineSpan(), indexOfFirst, string_email.length(), 0);
				TextView_email.setText(spa);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		TextView_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ACTION_SEND with the address as an array in EXTRA_EMAIL, wrapped in a chooser so
				// the user picks the mail app; no body text is set.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { UnsubscribeActivity.this.getString(R.string.help_desk_email_id) });
				i.putExtra(Intent.EXTRA_SUBJECT, UnsubscribeActivity.this.getString(R.string.help_desk_email_subject));
				i.setType("text/html");
				UnsubscribeActivity.this.startActivity(Intent.createChooser(i, "Send mail"));
			}
		});

		String benafit = "";
		// On recreation the text comes from the saved state, otherwise from the intent; both hold
		// the same value because onSaveInstanceState copies it from the intent extras.
		if(savedInstanceState != null){
			Bundle bundle=savedInstanceState;
			benafit = bundle.getString("Benafit");
		}else{
			Bundle bundle = getIntent().getExtras();
			benafit = bundle.getString("Benafit");
		}

		textview_benafit.setText(benafit);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bundle = getIntent().getExtras();
		// Saves the intent's value rather than the TextView's text, so the restored text always
		// matches what the caller passed.
		outState.putString("Benafit", bundle.getString("Benafit"));
	}

	public void onPause(){
		new Config1().onPauseCustome(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		TrackerData.onStopSession_Flurry(this);
		new Config1().onStopCustome(this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Config1().onStartCustome(this);
		TrackerData.onStartSession_Flurry(this);
	} 

	protected void onResume(){
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the screen first; the shared isback flag and the back
		// transition follow.
		super.onBackPressed();
		Config1.isback=true;
		Config1.backActivityTrasaction(this);
	}
}
