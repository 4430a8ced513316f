/*
 * Takes a mobile number, checks the connection and the number's form, and asks the backend to send
 * a one-time code to it. On a code 0 reply it opens OTPActivity with the number and closes itself.
 * Any leading zero is stripped before the request, and Config1.createValidNumber turns the rest
 * into the msisdn that is sent. Server replies with another code, and network failures, are shown
 * as alerts and leave the screen open so the user can try again.
 */
package com.sydetix.beats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.ValidationUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Getting back into the account without the password: a code is sent by SMS to the mobile
 * number (sendOtp, as on the login screen) and OTPActivity signs in with it.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    EditText editText_mobileNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_forgot_password);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Forgot Password");

        Config1.setTitleBar(this, getString(R.string.title_forgot_password));

        editText_mobileNum = (EditText) findViewById(R.id.editText_mobileNum);
        Button but_signIn = (Button) findViewById(R.id.but_signIn);
        but_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNum = editText_mobileNum.getText().toString();
                // The connection is checked first, so with no network the number is not validated
                // at all.
                if (!Network.HaveNetworkConnection(ForgotPasswordActivity.this)) {
                    new AlertBoxUtil().messageAlert(ForgotPasswordActivity.this, getString(R.string.network_title),
                            getString(R.string.network_message));
                } else if (ValidationUtil.isValidMobile(mobileNum)) {
                    // Only one leading zero is removed: if ValidationUtil accepts "0712345678",
                    // sendOtp gets "712345678".
                    sendOtp(mobileNum.startsWith("0") ? mobileNum.substring(1) : mobileNum);
                } else {
                    new AlertBoxUtil().messageAlert(ForgotPasswordActivity.this, "",
                            getString(R.string.wrong_mobile_number_message));
                }
            }
        });
    }

    /**
     * sendOtp (71); code 0 opens OTPActivity for the number, any other code shows the message.
     */
    private void sendOtp(final String mobileNumber) {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        ProgressDialogClass.showProgressDialog(this, getString(R.string.Loading));
        Map<String, String> params = CreateRequestClass.CreateMapRequest("71");
        params.put("etype", "5");
        params.put("msisdn", Config1.createValidNumber(mobileNumber));
        params.put("op", "hutchtri");
        params.put("opid", "24");
        VolleyRequest.RequestJsonToServer(this, params, "sendOtp", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ProgressDialogClass.dismissProgressDialog();
                // The reply can arrive after the user has left the screen. The dialog is dismissed
                // first, and then the reply is dropped.
                if (isFinishing()) {
                    return;
                }
                try {
                    if (result.getInt("code") == 0) {
                        Intent intent = new Intent(ForgotPasswordActivity.this, OTPActivity.class);
                        // OTPActivity gets the number as passed to sendOtp, with the leading zero
                        // stripped but before createValidNumber reshapes it.
                        intent.putExtra("mobileNumber", mobileNumber);
                        startActivity(intent);
                        Config1.pushActivityTrasaction(ForgotPasswordActivity.this);
                        // finish takes this screen off the back stack, so pressing back in
                        // OTPActivity does not return here.
                        finish();
                    } else {
                        new AlertBoxUtil().messageAlert(ForgotPasswordActivity.this, "", result.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply with no code field, or with a nonzero code and no message, falls
                    // back to the generic unknown-error text.
                    new AlertBoxUtil().messageAlert(ForgotPasswordActivity.this, "", getString(R.string.unknownMsg));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                ProgressDialogClass.dismissProgressDialog();
                // Volley failures take this path instead of the code check above.
                Config1.showJsonError(ForgotPasswordActivity.this, error, false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Config1.backActivityTrasaction(this);
    }
}
