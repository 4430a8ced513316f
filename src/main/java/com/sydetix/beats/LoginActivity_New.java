/*
 * Signs a user in by mobile number: the typed number is checked locally and then through two
 * chained server requests before the OTP screen opens. signin() checks network, non-empty input,
 * pattern and length, then drops a leading zero and normalizes the number with
 * Config1.createValidNumber before calling OneLoginDevice. That posts request "215" to
 * userDeviceLoginInformation. A nonzero code shows the server message with Continue/Cancel, and
 * Continue calls mobile_number_verification. A zero code calls it directly if the field is still
 * valid. mobile_number_verification posts request "71" to sendOtp and, on code 0, starts
 * OTPActivity. The lifecycle methods forward to Config1 and TrackerData hooks, and back navigation
 * reads static Config1 push flags.
 */
package com.sydetix.beats;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.ValidationUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LoginActivity_New extends AppCompatActivity  {
	/**
	 * Nothing in this class changes it, so each alert dismiss handler that tests it also clears
	 * the number field.
	 */
	int loginType = 1;
	ArrayList<JSONObject> loginResult = new ArrayList<JSONObject>();

	EditText editText_mobileNum;
	Handler mHandler = new Handler();
	/**
	 * Set from the mere presence of the "isFirstLogin" extra, whatever its value, and passed on
	 * again by the sign-up handler.
	 */
	Boolean isFirstLogin = false;
	boolean islogindirectPlay = false;
	RelativeLayout rel_alert;
	ImageView email_alert;
	LinearLayout email_alert_box;
	TextView email_alert_msg;
	boolean issubscriptionPlaydirect = false;
	private boolean isInvite = false;
	private boolean mSignInClicked;
	private boolean mIntentInProgress;
	/**
	 * Request code tested in onActivityResult; a result arriving with code 0 resets mSignInClicked
	 * (unless RESULT_OK) and mIntentInProgress.
	 */
	private int  RC_SIGN_IN=0;
	private int PROFILE_PIC_SIZE = 400;



	/**
	 * Hashes each signing certificate with "SHA" (SHA-1 in Java) and encodes it with Base64 flag
	 * 0, which is Base64.DEFAULT and ends the string with a newline. It then logs the key and
	 * returns the last one computed. Each exception is logged and swallowed, so a failed lookup or
	 * an empty signature array yields null.
	 */
	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			// getting application package name, as defined in manifest
			String packageName = context.getApplicationContext().getPackageName();

			// Retriving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			Log.e("Package Name=", context.getApplicationContext().getPackageName());

			// key is overwritten on every pass, so with several signers only the last hash is
			// returned.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = new String(Base64.encode(md.digest(), 0));

				Log.e("Key Hash=----->", key + "");
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Name not found", e1.toString());
		}

		catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		return key;
	}

	@Override
	protected void onStop() {
		// Ends the tracker and Config1 sessions that onStart opened; the two must stay paired.
		super.onStop();
		//stopSession
		TrackerData.onStopSession_Flurry(LoginActivity_New.this);
		new Config1().onStopCustome(LoginActivity_New.this);


	}

	@Override
	protected void onDestroy() {
		loginResult = null;
		super.onDestroy();
		// On API 19 and above, a running ForegroundService flagged by Config1.isBackground is
		// stopped and the flag cleared, so later screens do not stop it again.
		if(android.os.Build.VERSION.SDK_INT>=19) {
			if(Config1.isBackground)
			{
				stopService(new Intent(LoginActivity_New.this, com.sydetix.beats.ForegroundService.class));
				Config1.isBackground=false;
			}

		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		new Config1().onStartCustome(LoginActivity_New.this);
		//startSession
		TrackerData.onStartSession_Flurry(LoginActivity_New.this);

	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Called only for its log output; the returned hash is discarded.
        printKeyHash(LoginActivity_New.this);
        Config1.customTimeforTheme(true, LoginActivity_New.this);
		Config1.setStatusBarColor(LoginActivity_New.this);
		setContentView(R.layout.login_new);

		final ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.action_bar_login,null);
		// The toolbar becomes the support action bar and gets an icon, an empty title and a custom
		// view, but it is hidden, so only the layout's own views show.
		final Toolbar toolBar = (Toolbar)findViewById(R.id.tbhome);
		toolBar.setContentInsetStartWithNavigation(0);
		setSupportActionBar(toolBar);
		getSupportActionBar().setIcon(getDrawable(R.drawable.header_logo));
		getSupportActionBar().setTitle("");
		getSupportActionBar().hide();
		getSupportActionBar().setCustomView(actionBarLayout);

		rel_alert=(RelativeLayout)findViewById(R.id.rel_alert);
		new TrackerData(LoginActivity_New.this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Sign In");


		// Lets this main thread do disk and network work without StrictMode penalties.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Loads device and app details into Config1 when either field has not been filled yet.
		if(Config1.OCID.equals("")||Config1.myVersion.equals("")){
			Config1.setInformation(LoginActivity_New.this);
		}
		// The screen that waits for this sign-in's result, if any; the sign-in ends there.
		Config1.loginCaller = getCallingActivity();
		Intent intent = getIntent();
		String email = "";
		// Prefills the number field (see the setText after the listeners); the sign-up handler
		// passes the current field text back under this key.
		if(intent.hasExtra("email")){
			email = intent.getStringExtra("email");
		}


		if (intent.hasExtra("isFirstLogin")) {
			isFirstLogin = true;

		} else {
			isFirstLogin = false;
		}
		if (intent.hasExtra("isInvite")) isInvite = intent.getBooleanExtra("isInvite", false);

		if (intent.hasExtra("islogindirectPlay"))
			islogindirectPlay = intent.getBooleanExtra("islogindirectPlay", false);

		if (intent.hasExtra("issubscriptionPlaydirect"))
			issubscriptionPlaydirect = intent.getBooleanExtra("issubscriptionPlaydirect", false);

		email_alert=(ImageView)findViewById(R.id.email_alert);
		// INVISIBLE rather than GONE keeps the error icon and box's space in the layout, so
		// showing them later does not shift the form.
		email_alert.setVisibility(View.INVISIBLE);
		email_alert_box = (LinearLayout)findViewById(R.id.email_alert_box);
		email_alert_box.setVisibility(View.INVISIBLE);
		email_alert_msg=(TextView)findViewById(R.id.email_alert_text);


		editText_mobileNum = (EditText)findViewById(R.id.editText_mobileNum);
		// Allows one character more than Config1.MobileLength, room for a leading 0; for example,
		// a length of "9" caps input at 10 characters. A non-numeric MobileLength makes parseInt
		// throw here.
		editText_mobileNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer
				.parseInt(Config1.MobileLength) + 1)
		});
		// Any edit hides the inline error that signin shows for an empty field.
		editText_mobileNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				email_alert.setVisibility(View.INVISIBLE);
				email_alert_box.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (email.length() > 0)editText_mobileNum.setText(email);
		// Gaining focus hides the same inline error.
		editText_mobileNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					email_alert.setVisibility(View.INVISIBLE);
					email_alert_box.setVisibility(View.INVISIBLE);
				}
			}
		});
		//----------------------------------------------------------------- Sign in button click event
		Button but_signIn = (Button)findViewById(R.id.but_signIn);
		but_signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				signin();
			}
		});
		//----------------------------------------------------------------- Privacy policy link
			TextView but_privacy=(TextView)findViewById(R.id.but_privacy);
	       // The text resource must contain "privacy policy": start + 7 covers "privacy" and pos +
	       // 6 covers the first "policy". If the phrase is missing, indexOf returns -1 and setSpan
	       // throws.
	       if(Config1.languageCode.equals("en") || Config1.languageCode.startsWith("en")) {
	    	   SpannableString content = new SpannableString(but_privacy.getText());
	    	 int start=  but_privacy.getText().toString().indexOf("privacy policy");
	    	 int pos = but_privacy.getText().toString().indexOf("policy");
			   content.setSpan(new	ForegroundColorSpan(ContextCompat.getColor(this,R.color.red)), start, start + 7,0);
			   content.setSpan(new	ForegroundColorSpan(ContextCompat.getColor(this,R.color.red)), pos, pos + 6,0);
			   but_privacy.setText(content);
	    	   }
	       else {
	    	   // For other languages, the three words are coloured only when every one of them is
	    	   // found; otherwise the text stays plain.
	    	   SpannableString content = new SpannableString(but_privacy.getText());
		int swahili=0,swahili2=0,swahili3=0;
		swahili = but_privacy.getText().toString().indexOf("sera");
		swahili2 = but_privacy.getText().toString().indexOf("ya");
		swahili3 = but_privacy.getText().toString().indexOf("faragha");
		if(swahili!=-1&&swahili2!=-1&&swahili3!=-1) {
			content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.red)), swahili, swahili + 4, 0);
			content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.red)), swahili2, swahili2 + 2, 0);
			content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.red)), swahili3, swahili3 + 7, 0);
			but_privacy.setText(content);
		}
	       }
		
		but_privacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			Intent i=new Intent(LoginActivity_New.this, PolicyActivity.class);
			startActivity(i);
			Config1.pushActivityTrasaction(LoginActivity_New.this);
				}
		});
		
		
		// ---------------------------------------- Sign up button click
		TextView signUp = (TextView) findViewById(R.id.but_signUp);
		// Restarts this same activity with the current field text, isInvite and isFirstLogin, then
		// finishes this instance, so the new one opens prefilled.
		signUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new TrackerData(LoginActivity_New.this).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Registration", "Sign Up", "", -1L);
				Intent mainIntent = new Intent(LoginActivity_New.this,LoginActivity_New.class);
				mainIntent.putExtra("email",editText_mobileNum.getText().toString());
				mainIntent.putExtra("isInvite", isInvite);
				if (isFirstLogin) {
					mainIntent.putExtra("isFirstLogin", true);

				}
				startActivity(mainIntent);
				Config1.pushActivityTrasaction(LoginActivity_New.this);
				finish();
			}

		});
	}
	
	//----------------------------------------------------------------------sign in
	public void signin(){
		// Checks run in this order: network, non-empty input, ValidationUtil pattern, then length.
		// Only input that passes all four reaches the server.
		String mobileNum = editText_mobileNum.getText().toString();


		if (Network.HaveNetworkConnection(LoginActivity_New.this)) {
			if (mobileNum.length() > 0) {
				boolean email_okay = ValidationUtil.isValidMobile(mobileNum);
				if (email_okay) {
					// Accepts a length of MobileLength + 1 or any length from 9 to 13. For
					// example, a 10-character entry beginning with 0 passes and is sent without
					// its first digit.
					if (mobileNum.length() == Integer
													.parseInt(Config1.MobileLength) + 1
											|| mobileNum.length() == 9 || mobileNum.length() == 10
											|| mobileNum.length() == 11|| mobileNum.length() == 12|| mobileNum.length() == 13) {
										if (mobileNum.startsWith("0"))
											OneLoginDevice(Config1.createValidNumber(mobileNum.substring(1)));
									else if(!mobileNum.startsWith("0"))
											OneLoginDevice(Config1.createValidNumber(mobileNum));

								} else {
									// Length failure: the inline error is hidden and a modal alert
									// shown; dismissing it clears the field.
									email_alert.setVisibility(View.INVISIBLE);
									email_alert_box.setVisibility(View.INVISIBLE);
									final AlertBoxUtil alertBoxUtilObj = new AlertBoxUtil();
									alertBoxUtilObj.confirmationAlert(LoginActivity_New.this, "",
											getString(R.string.email_is_not_valid1),
											new View.OnClickListener()

											{
												@Override
												public void onClick(View v) {
													if (loginType == 1) editText_mobileNum.setText("");
													alertBoxUtilObj.release();
												}
											});
								}
							}
							else
							{
								// Pattern failure shows rel_alert; nothing in this class hides it
								// again.
								rel_alert.setVisibility(View.VISIBLE);
							}

						}
						else {
							// Empty input shows the inline message, which the text watcher or
							// focus listener hides.
							email_alert.setVisibility(View.VISIBLE);
							email_alert_box.setVisibility(View.VISIBLE);
							email_alert_msg.setText(getResources().getString(R.string.forgot_enter_mobile_message));
						}
					} else {
			Config1.noNetworkConnection(LoginActivity_New.this, false);
					}
   	}
	//--------------------------- mobile number
	void mobile_number_verification(final String mobilenumber, String email, final String type, String option,boolean call) {
		// call is false when OneLoginDevice's progress dialog is still open, so no second dialog
		// is stacked. Either callback below dismisses whichever dialog is showing.
		if(call)
		ProgressDialogClass.showProgressDialog(LoginActivity_New.this, getResources().getString(R.string.Loading));
		final AlertBoxUtil alertBoxUtilObj = new AlertBoxUtil();
		Map<String, String> params = CreateRequestClass.CreateMapRequest("71");
		params.put("etype", "5");
		// Receives the number OneLoginDevice already normalized and passes it through
		// createValidNumber again.
		params.put("msisdn",Config1.createValidNumber(mobilenumber));
		params.put("op","hutchtri");
		params.put("opid", "24");
		VolleyRequest.RequestJsonToServer(LoginActivity_New.this, params, "sendOtp", new VolleyCallback() {
			@Override
			public void onSuccess(JSONObject rslt) {
				ProgressDialogClass.dismissProgressDialog();
				try {
					int responseStatusCode = rslt.getInt("code");
					// Skips alerts and navigation once the activity is finishing, so no dialog
					// attaches to a closing window.
					if (!isFinishing()) {
						if (responseStatusCode != 0) {
							alertBoxUtilObj.confirmationAlert(LoginActivity_New.this, "",
									rslt.getString("message"), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (loginType == 1) editText_mobileNum.setText("");
									alertBoxUtilObj.release();
								}
							});

						}
						else {
							Intent mainIntent = new Intent(LoginActivity_New.this, OTPActivity.class);
							// Copies every extra this screen was started with (isFirstLogin,
							// isInvite, the play flags) onto the OTP intent. This activity is not
							// finished, so Back from OTPActivity returns here.
							mainIntent.putExtras(getIntent());
							mainIntent.putExtra("mobileNumber", mobilenumber);
							// A response without "xid" throws JSONException, which ends in the
							// unknownMsg alert instead of navigation.
							mainIntent.putExtra("xid", rslt.getString("xid"));
							startActivity(mainIntent);
							Config1.pushActivityTrasaction(LoginActivity_New.this);
						}
					}
				} catch (JSONException e) {
					if (!isFinishing()) {
						alertBoxUtilObj.confirmationAlert(LoginActivity_New.this, "", getResources().getString(R.string.unknownMsg),
								new Button.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertBoxUtilObj.release();

									}
								});

					}
				} catch (Exception ex) {
				}
			}

			@Override
			public void onFailure(VolleyError rsltFail) {
				ProgressDialogClass.dismissProgressDialog();

				// Transport or server errors go to Config1.showJsonError after the dialog is
				// closed.
				Config1.showJsonError(LoginActivity_New.this, rsltFail, false);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only the RC_SIGN_IN request updates the sign-in flags; any exception is swallowed.
			if (requestCode == RC_SIGN_IN) {
				if (resultCode != RESULT_OK) {
					mSignInClicked = false;
				}

				mIntentInProgress = false;

			}

		} catch (Exception e) {
			e.getMessage();
		}


	}

	@Override
	public void onPause() {
		// The Config1 pause hook runs before super.onPause.
		new Config1().onPauseCustome(LoginActivity_New.this);
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {

		try {
			// From a push: both flags are cleared, BaseFragmentActivity opens and this activity
			// finishes. isPushSubscription is now false, so the else branch below also calls
			// super.onBackPressed.
			if (Config1.isPush)
			{
				Config1.isPushSubscription=false;
				Config1.isPush=false;
				Intent returnIntent = new Intent(LoginActivity_New.this, BaseFragmentActivity.class);
				startActivity(returnIntent );
				finish();
			}
			if (Config1.isPushSubscription) {

				// When userId is "0", no subscription screen opens and the activity just finishes
				// at the end of this branch.
				if(!Config1.userId.equals("0")) {
					// User types "3" and "4" get a toast and no subscription screen.
					if (Config1.subscriptionUserType.equals("3") || Config1.subscriptionUserType.equals("4")) {
						Toast.makeText(LoginActivity_New.this, getResources().getString(R.string.already_premium_user_msg), Toast.LENGTH_LONG).show();
			
					} else {
						try {
							Intent intent = new Intent(LoginActivity_New.this, SubscriptionActivity.class);
							intent.putExtra("download_option", "premium");
							intent.putExtra("UserId", Config1.userId);
							startActivity(intent);
							Config1.pushActivityTrasaction(LoginActivity_New.this);
						} catch (ActivityNotFoundException exception) {
							Config1.isPushSubscription = false;
							super.onBackPressed();

						}
					}
				}
				finish();


			} else {
				Config1.isPushSubscription = false;
				super.onBackPressed();
			}

		} catch (Exception e) {
			e.getMessage();
		}
		// Runs after every branch, including when an exception was swallowed.
		Config1.clearFlags();

	}

	/**
	 * Takes the number signin already stripped and normalized, and opens the progress dialog that
	 * stays up if the flow chains straight into the OTP request.
	 */
	public void OneLoginDevice(final String mobileNumber) {
		ProgressDialogClass.showProgressDialog(LoginActivity_New.this, getResources().getString(R.string.Loading));
		 final AlertBoxUtil alertBoxUtilObj = new AlertBoxUtil();
		Map<String, String> params = CreateRequestClass.CreateMapRequest("215");
		params.put("msisdn",mobileNumber);
		VolleyRequest.RequestJsonToServer(LoginActivity_New.this, params, "userDeviceLoginInformation", new VolleyCallback() {
			@Override
			public void onSuccess(JSONObject in) {

				try {
					int responseStatusCode = in.getInt("code");
					if (!isFinishing()) {
						// Nonzero code: the dialog closes and the server message is shown with
						// Continue/Cancel. Continue requests the OTP with call = true, so a new
						// dialog opens; Cancel only closes the alert.
						if (responseStatusCode != 0) {
							ProgressDialogClass.dismissProgressDialog();
							final String metaData[] = {getString(R.string.continuee),
													getString(R.string.cancel)};
							alertBoxUtilObj.decisionAlert(LoginActivity_New.this, "",
									in.getString("message"), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											alertBoxUtilObj.release();
											mobile_number_verification(mobileNumber, "", "3", "_", true);
										}
									}, new View.OnClickListener() {
										public void onClick(View v) {
											alertBoxUtilObj.release();
										}
									}, metaData);

						} else {
							// On code 0, network and the field's current text are checked again.
							// The text may differ from mobileNumber if it was edited while this
							// request was in flight.
							if (Network.HaveNetworkConnection(LoginActivity_New.this)) {
								boolean email_okay = ValidationUtil.isValidMobile(editText_mobileNum.getText().toString());
								if (email_okay) {

									// This path sends the normalized mobileNumber that was checked,
									// which is what reaches OTPActivity as "mobileNumber".
									mobile_number_verification(mobileNumber, "", "3", "_",false);
								} else {
									// The chain stops here, so this branch must close the dialog
									// itself before showing rel_alert.
									ProgressDialogClass.dismissProgressDialog();
										rel_alert.setVisibility(View.VISIBLE);
								}
							} else

							{
								ProgressDialogClass.dismissProgressDialog();
								Config1.noNetworkConnection(LoginActivity_New.this, false);
							}
						}
					} else {
						// The activity is finishing, so only the dialog is closed.
						ProgressDialogClass.dismissProgressDialog();
					}
				} catch (JSONException e) {
					// A response missing "code" or "message" lands here; the dialog is closed and
					// a generic alert shown.
					ProgressDialogClass.dismissProgressDialog();
					if (!isFinishing()) {
						alertBoxUtilObj.confirmationAlert(LoginActivity_New.this, "", getResources().getString(R.string.unknownMsg),
								new Button.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertBoxUtilObj.release();
									}
								});
					}
				} catch (Exception ex) {
					ProgressDialogClass.dismissProgressDialog();
					if (!isFinishing()) {
						alertBoxUtilObj.confirmationAlert(LoginActivity_New.this, "", getResources().getString(R.string.unknownMsg),
								new Button.OnClickListener() {
									@Override
									public void onClick(View v){
										alertBoxUtilObj.release();
									}
								});
					}
				}
			}

			@Override
			public void onFailure(VolleyError in) {
				// The failure callback closes the dialog opened at the start of this method before
				// reporting the error.
				ProgressDialogClass.dismissProgressDialog();
				Config1.showJsonError(LoginActivity_New.this, in, false);
			}
		});

	}



}
