/*
 * Runs a one-time-code confirmation for a song and a phone number in three server calls. onCreate
 * reads the song JSON, number, operator and operator id from saved state or the launching intent
 * and shows the song and number. When the device is online and no transaction exists yet,
 * GetTransactionId asks the server for an "xid" and keeps it in transactionId. The Finish button
 * sends the typed code with that xid through finishCRBT, and the resend link sends the xid alone
 * through resendOTP. Each call opens the shared progress dialog before its request and closes it
 * in the callbacks.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.Utilities;
import com.sydetix.beats.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpCrbtActivity extends AppCompatActivity {

    EditText editText_otp;
    ArrayList<JSONObject> searchResult = new ArrayList<>();
    Handler mHandler = new Handler();
    /**
     * transactionId stays "" until GetTransactionId stores the server's "xid", which finishCRBT
     * and resendOTP then send. trackId comes from the song's "rcode".
     */
    String transactionId = "", trackId="";

    /**
     * Stores the launch extras as they arrived, together with the current transactionId. SongData
     * is parsed and re-serialized first; if that throws, only SongData is left out and the other
     * keys are still written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putString("SongData", new JSONObject(getIntent().getStringExtra("SongData")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = getIntent();
        outState.putString("Number", i.getStringExtra("Number"));
        outState.putString("Operator", i.getStringExtra("Operator"));
        outState.putString("OperatorId", i.getStringExtra("OperatorId"));
        // Saving transactionId lets a recreated screen skip GetTransactionId, because onCreate
        // calls it only while the value is empty.
        outState.putString("TransactionId", transactionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_crbt);
        Config1.setStatusBarColor(this);
        // The custom bar layout is inflated without a parent and set as the action bar's custom
        // view, and the default title is blanked so only the custom view shows.
        ViewGroup actionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.tbhome);
        actionBarToolbar.setContentInsetStartWithNavigation(0);

        // inflating the custom toolbar........
        setSupportActionBar(actionBarToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionbar);

        TextView textView_nav_title = (TextView) findViewById(R.id.textView_nav_title);
        textView_nav_title.setText(getString(R.string.title_activity_otp_crbt));
        ImageButton imageButton_back = (ImageButton) findViewById(R.id.but_back);
        // The toolbar arrow goes through onBackPressed, so it takes the same exit path as the back
        // key.
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Config1.setInformation runs only while OCID or myVersion is still empty.
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {

            Config1.setInformation(OtpCrbtActivity.this);

        }
        String number = "", operator = "", operatorId = "";
        JSONObject songInfo = new JSONObject();
        // Saved state takes priority over the intent, and only that path restores transactionId.
        // In both paths SongData is parsed first, so a JSONException leaves songInfo empty and
        // number, operator and operatorId at their "" defaults.
        if (savedInstanceState != null) {
            try {
                songInfo = new JSONObject(savedInstanceState.getString("SongData"));
                number = savedInstanceState.getString("Number");
                operator = savedInstanceState.getString("Operator");
                operatorId = savedInstanceState.getString("OperatorId");
                transactionId=savedInstanceState.getString("TransactionId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Intent i = getIntent();
            try {
                songInfo = new JSONObject(i.getStringExtra("SongData"));
                number = i.getStringExtra("Number");
                operator = i.getStringExtra("Operator");
                operatorId = i.getStringExtra("OperatorId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Utilities util=new Utilities();
        TextView songName=(TextView) findViewById(R.id.songName_id);
        TextView artistName=(TextView) findViewById(R.id.artistName);
        TextView duration=(TextView) findViewById(R.id.duration_id);
        trackId = songInfo.optString("rcode");
        try {
            // getString throws on a missing key, so a missing title also skips artist and
            // duration, and those views keep their layout text.
            songName.setText(songInfo.getString("title"));
            artistName.setText(songInfo.getString("artist"));
            // duration arrives in seconds as a string and is scaled to milliseconds, e.g. "215"
            // becomes 215000. Integer.parseInt throws NumberFormatException on a non-numeric
            // value, which this catch also handles.
            duration.setText(util.milliSecondsToTimer(Integer.parseInt(songInfo.getString("duration")) * 1000));
            // trackId is also read before the display fields, so a missing earlier field does not
            // leave it empty.
            trackId = songInfo.getString("rcode");
        }catch(JSONException | NumberFormatException e){
            e.printStackTrace();
        }

        TextView textView_mobile=(TextView) findViewById(R.id.textView_mobile);
        // The number is appended directly after the message text, with no separator.
        textView_mobile.setText(getResources().getString(R.string.Otp_msg)+number);

        // With a network, GetTransactionId runs only when no transaction id was restored. Without
        // one, an alert appears whose button leaves the screen and releases the alert, while the
        // rest of onCreate still wires up the views.
        if (Network.HaveNetworkConnection(OtpCrbtActivity.this)) {
            if (transactionId.equals(""))
                GetTransactionId(trackId,number,operator,operatorId);
        }
        else
        {
            final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
            alertBoxUtil.confirmationAlert(OtpCrbtActivity.this,getResources().getString(R.string.network_title) , getResources().getString(R.string.network_message), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();
                    alertBoxUtil.release();
                }
            });
        }

        TextView textView_resend = (TextView) findViewById(R.id.textView_resend);
        editText_otp=(EditText) findViewById(R.id.editText_otp);

        editText_otp.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Drop the fifth character so the OTP stays at most four characters long
                if(editText_otp.getText().toString().length()==5)
                {
                    // Calling setText here fires the watcher again, but the shortened
                    // four-character text is left alone. The character removed is always the last
                    // one, not necessarily the one just typed, and setSelection moves the cursor
                    // back to the end.
                    editText_otp.setText(editText_otp.getText().toString().substring(0,editText_otp.getText().length() - 1));
                    editText_otp.setSelection(editText_otp.getText().toString().length());
                }
            }
        });

        Button button_finish=(Button)findViewById(R.id.button_finish);
        button_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only text that ValidationUtil.isNull does not flag is sent to finishCRBT;
                // otherwise a message asks for the code.
                if (!ValidationUtil.isNull(editText_otp.getText().toString())) {
                    finishCRBT(editText_otp.getText().toString());
                }
                else {
                    AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                    alertBoxUtil.messageAlert(OtpCrbtActivity.this, "", getResources().getString(R.string.Enter_Otp_msg));
                }
            }
        });

        textView_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTP();
            }
        });

    }

    /**
     * Asks the server to send the code again, using the map CreateRequestClass builds for "46"
     * plus the current transactionId as "xid". A reply with "message" is shown as a plain alert,
     * and a reply without it only closes the progress dialog.
     */
    private void resendOTP() {

        ProgressDialogClass.showProgressDialog(OtpCrbtActivity.this, getResources().getString(R.string.Loading));

        final Map<String, String> params = CreateRequestClass.CreateMapRequest("46");
        params.put("xid", transactionId);

        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        final Context ctx = OtpCrbtActivity.this;
        VolleyRequest.RequestJsonToServer(OtpCrbtActivity.this, params, "FeedbackActivity", new VolleyCallback() {


            @Override
            public void onSuccess(JSONObject json) {

                // The progress dialog is closed before any check, so it goes away even when the
                // reply has no message.
                ProgressDialogClass.dismissProgressDialog();

                try {
                    // The isFinishing checks keep dialogs from being opened on a screen that is
                    // closing.
                    if (!isFinishing()) {

                        if (json.has("message")) {

                            AlertBoxUtil alertBoxUtil=new AlertBoxUtil();
                            alertBoxUtil.messageAlert(OtpCrbtActivity.this, "", json.getString("message"));

                        }
                    }
                } catch (JSONException e) {
                    // A JSONException from reading "message" shows a generic error whose button
                    // only releases the alert created before the request.
                    if (!isFinishing()) {
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The Volley error is passed to Config1.showJsonError with false, and both steps
                // are skipped once the screen is finishing.
                if (!isFinishing()) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(ctx, error, false);
                }
            }
        });

    }

    /**
     * Submits the typed code as "passwd" with transactionId as "xid" in the map built for "47".
     * What happens to the screen is decided only when the user confirms the reply's message
     * dialog; a reply without "message" just closes the progress dialog and leaves the screen
     * open.
     */
    public void finishCRBT(String otpCode) {

        ProgressDialogClass.showProgressDialog(OtpCrbtActivity.this, getResources().getString(R.string.Loading));

        final Map<String, String> params = CreateRequestClass.CreateMapRequest("47");
        params.put("passwd", otpCode);
        params.put("xid", transactionId);

        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        final Context ctx = OtpCrbtActivity.this;
        VolleyRequest.RequestJsonToServer(this, params, "OtpCrbtActivity", new VolleyCallback() {


            // jObj is final so the dialog's click listener can still read "code" when the user
            // taps it later.
            @Override
            public void onSuccess(final JSONObject jObj) {

                ProgressDialogClass.dismissProgressDialog();

                try {
                    if (!isFinishing()) {

                        if (jObj.has("message")) {

                            final AlertBoxUtil util=new AlertBoxUtil();
                            util.confirmationAlert(OtpCrbtActivity.this,"", jObj.getString("message")+"", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    try {
                                        // "179" clears the field and keeps the screen for another
                                        // try. "186" finishes and logs the Flurry event, and any
                                        // other code just finishes. If "code" is missing, the
                                        // dialog is released and the screen finishes.
                                        if(jObj.getString("code").equals("179")){
                                            editText_otp.setText("");
                                        }else if(jObj.getString("code").equals("186")){
                                            finish();
                                            FlurryAgent.logEvent("CRBT_OTP Done", true);
                                        }else {
                                            finish();
                                        }
                                        util.release();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        util.release();
                                        finish();
                                    }
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    if (!isFinishing()) {
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (!isFinishing()) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(ctx, error, false);
                }
            }
        });

    }

    /**
     * Opens the transaction by sending trackId, the full number as "msisdn", and the operator name
     * and id in the map built for "45". The number gets Config1.DialingCode as a prefix with no
     * separator.
     */
    private void GetTransactionId(String trackId, String number,String operator, String operatorId) {

        ProgressDialogClass.showProgressDialog(OtpCrbtActivity.this, getResources().getString(R.string.Loading));

        final String mobile = Config1.DialingCode+number;

        final Map<String, String> params = CreateRequestClass.CreateMapRequest("45");
        params.put("trackid",trackId);
        params.put("msisdn", mobile);
        params.put("op",operator);
        params.put("opid",operatorId);

        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        final Context ctx =  OtpCrbtActivity.this;
        VolleyRequest.RequestJsonToServer(OtpCrbtActivity.this, params, "crbtRequest", new VolleyCallback() {


            @Override
            public void onSuccess(JSONObject json) {

                ProgressDialogClass.dismissProgressDialog();

                try {
                    if (!isFinishing()) {

                        // An "xid" is stored for the later calls and takes priority over any
                        // "message". A reply with only "message" shows it and leaves the screen on
                        // confirm, and a reply with neither key leaves transactionId empty.
                        if(json.has("xid")) {
                            transactionId =json.getString("xid");
                        }
                        else if (json.has("message")) {

                            final AlertBoxUtil util=new AlertBoxUtil();
                            util.confirmationAlert(OtpCrbtActivity.this,"", json.getString("message")+"", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    util.release();
                                    onBackPressed();
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    if (!isFinishing()) {
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (!isFinishing()) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(ctx, error, false);
                }
            }
        });

    }


    /**
     * super.onBackPressed runs before Config1.backActivityTrasaction, for both the back key and
     * the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Config1.backActivityTrasaction(OtpCrbtActivity.this);
    }

    /**
     * Config1's pause and stop hooks run before the framework's onPause and onStop, while its
     * start hook runs after onStart.
     */
    @Override
    public void onPause() {
        new Config1().onPauseCustome(OtpCrbtActivity.this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {

        TrackerData.onStopSession_Flurry(OtpCrbtActivity.this);
        new Config1().onStopCustome(OtpCrbtActivity.this);
        super.onStop();
    }

    /**
     * The Flurry session opened here is closed in onStop, so it spans the time the screen is
     * started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new Config1().onStartCustome(OtpCrbtActivity.this);
        TrackerData.onStartSession_Flurry(OtpCrbtActivity.this);
    }
}
