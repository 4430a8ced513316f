/*
 * Checks the SMS code for mobileNumber and signs the user in. The code reaches login either from
 * the finish button or through otpVerfy. SmsBroadcastReceiver calls otpVerfy after finding this
 * screen through the static inst, which is set in onStart and cleared in onStop. login passes the
 * number, the code and the launching intent's direct-play flags to LoginApi, and the screen
 * finishes on success. resendOtp repeats the sendOtp request for the same number.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.LoginCallback;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.ValidationUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the sign-in: the code sent by SMS to "mobileNumber", typed by the user or read
 * from the SMS by SmsBroadcastReceiver, signs in through LoginApi. The extras of the login screen
 * (islogindirectPlay, issubscriptionPlaydirect) are handed on to the login.
 */
public class OTPActivity extends AppCompatActivity {

    /**
     * The screen on show, for SmsBroadcastReceiver; null when none is.
     */
    private static OTPActivity inst;

    EditText editText_otp;
    /**
     * Read once from the launching intent. It is used for the label, the login and every resend.
     */
    String mobileNumber;

    /**
     * Returns null while no OTP screen is started, so a caller checks before calling otpVerfy.
     */
    public static OTPActivity instance() {
        return inst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_otp);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "OTP");

        Config1.setTitleBar(this, getString(R.string.title_otp));

        mobileNumber = getIntent().getStringExtra("mobileNumber");
        ((TextView) findViewById(R.id.textView_mobile)).setText(getString(R.string.Otp_msg) + mobileNumber);

        // Play services hand the code's SMS to SmsBroadcastReceiver; where they are missing, the
        // start fails quietly and the code is typed.
        SmsRetriever.getClient(this).startSmsRetriever();
        editText_otp = (EditText) findViewById(R.id.editText_otp);
        Button button_finish = (Button) findViewById(R.id.button_finish);
        button_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a code that ValidationUtil.isNull does not reject is sent. Otherwise an
                // alert asks for it and no request is made.
                if (!ValidationUtil.isNull(editText_otp.getText().toString())) {
                    login(editText_otp.getText().toString());
                } else {
                    new AlertBoxUtil().messageAlert(OTPActivity.this, "", getString(R.string.Enter_Otp_msg));
                }
            }
        });

        TextView textView_resend = (TextView) findViewById(R.id.textView_resend);
        textView_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here and cleared in onStop. A code that arrives while the screen is not visible
        // finds no instance and is not submitted.
        inst = this;
        new Config1().onStartCustome(this);
        TrackerData.onStartSession_Flurry(this);
    }

    @Override
    protected void onStop() {
        // Cleared before the rest of onStop, so a late SMS cannot reach a stopped screen.
        inst = null;
        TrackerData.onStopSession_Flurry(this);
        new Config1().onStopCustome(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        new Config1().onPauseCustome(this);
        super.onPause();
    }

    /**
     * The code read from the SMS: it is shown and sent as if typed.
     */
    public void otpVerfy(String otp) {
        // Written into the field so the user sees the code that is being sent.
        editText_otp.setText(otp);
        login(otp);
    }

    private void login(String otp) {
        ProgressDialogClass.showProgressDialog(this, getString(R.string.Loading));
        // The two direct-play extras default to false when the login screen did not set them.
        new LoginApi(this).login(this, mobileNumber, otp, Config1.userGender, Config1.userName,
                getIntent().getBooleanExtra("islogindirectPlay", false),
                getIntent().getBooleanExtra("issubscriptionPlaydirect", false), new LoginCallback() {
                    @Override
                    public void onLoginRequestSuccess() {
                        // LoginApi has opened the next screen in a new task.
                        finish();
                    }

                    @Override
                    public void onLoginRequestFailed(String message) {
                        // Failures that arrive after the screen is finishing are not shown.
                        if (!isFinishing()) {
                            new AlertBoxUtil().messageAlert(OTPActivity.this, "", message);
                        }
                    }

                    @Override
                    public void onLoginFailure(VolleyError error) {
                        if (!isFinishing()) {
                            Config1.showJsonError(OTPActivity.this, error, false);
                        }
                    }
                });
    }

    /**
     * sendOtp (71) again for the same number, as the login screen sends it.
     */
    private void resendOtp() {
        ProgressDialogClass.showProgressDialog(this, getString(R.string.Loading));
        Map<String, String> params = CreateRequestClass.CreateMapRequest("71");
        params.put("etype", "5");
        params.put("msisdn", Config1.createValidNumber(mobileNumber));
        params.put("op", "hutchtri");
        params.put("opid", "24");
        VolleyRequest.RequestJsonToServer(this, params, "sendOtp", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Dismissed before the finishing check, so the dialog is closed on every reply.
                ProgressDialogClass.dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                try {
                    // Code 0 gets no message, and the user waits for the new SMS.
                    if (result.getInt("code") != 0) {
                        new AlertBoxUtil().messageAlert(OTPActivity.this, "", result.getString("message"));
                    }
                } catch (JSONException e) {
                    new AlertBoxUtil().messageAlert(OTPActivity.this, "", getString(R.string.unknownMsg));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                ProgressDialogClass.dismissProgressDialog();
                // Both callbacks dismiss the same progress dialog that resendOtp opened.
                Config1.showJsonError(OTPActivity.this, error, false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has started finishing, to apply the app's back transition.
        Config1.backActivityTrasaction(this);
    }
}
