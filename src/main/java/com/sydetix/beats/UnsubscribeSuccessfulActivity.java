/*
 * Shows the outcome of an unsubscribe request for the package id passed in as "PackageId". On
 * first creation, onCreate reads that id from the intent, and UnSubscribe posts it as "etype"
 * through VolleyRequest. The callback then reveals linearLayout1 and either writes the server
 * message into textview_successful or shows it in an alert. onSaveInstanceState stores that
 * visibility and text, so a recreated screen shows them again without resending the request. Code
 * 158 updates the shared Config1.subscriptionUserType and persists it in the "Setting"
 * preferences.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribeSuccessfulActivity extends AppCompatActivity {

    /**
     * Result container, kept as a field because the response callback and onSaveInstanceState both
     * read or change its visibility.
     */
    LinearLayout linearLayout1;
    /**
     * Holds the server message on the success code; its text is saved and restored across
     * recreation.
     */
    TextView textview_successful;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_unscubscribe_successful);
        TrackerData.InsertFlurryLog("Unsubscribe");
        // Config1.setInformation runs only while OCID or myVersion is still the empty string,
        // before the analytics calls below read Config1.ayc_prifix.
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(UnsubscribeSuccessfulActivity.this);
        }
        TrackerData trackerData = new TrackerData(UnsubscribeSuccessfulActivity.this);
        trackerData.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Unsbuscribe Successful");

        final ActionBar settingActionbar = getSupportActionBar();
        ViewGroup actionBarviewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        settingActionbar.setDisplayShowTitleEnabled(false);
        settingActionbar.setDisplayShowCustomEnabled(true);
        settingActionbar.setDisplayUseLogoEnabled(false);
        // Set action bar padding
        Config1.actionBarPPadding(UnsubscribeSuccessfulActivity.this, actionBarviewGroup);
        settingActionbar.setCustomView(actionBarviewGroup);
        Config1.customActionbarImg(settingActionbar,UnsubscribeSuccessfulActivity.this);
        TextView TextView_navTitle = (TextView) findViewById(R.id.textView_nav_title);
        TextView_navTitle.setText(getString(R.string.unsbuscribe_title));
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        // Hidden until a response arrives: onSuccess and onFailure both make it visible, and a
        // recreated screen restores the saved visibility instead.
        linearLayout1.setVisibility(View.GONE);

        /*        Back button        */
        ImageButton but_back = (ImageButton) findViewById(R.id.but_back);
        but_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textview_successful = (TextView) findViewById(R.id.textview_successful);
        TextView textview_email = (TextView) findViewById(R.id.textview_email);
        textview_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEmail = new Intent(Intent.ACTION_SEND);
                intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.help_desk_email_id)});
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_desk_email_subject));
                intentEmail.setType("text/html");
                startActivity(Intent.createChooser(intentEmail, "Send mail"));
            }
        });
        TextView textview_go_to_home = (TextView) findViewById(R.id.textview_go_to_home);
        textview_go_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(UnsubscribeSuccessfulActivity.this, BaseFragmentActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing BaseFragmentActivity in the task is
                // brought forward and the activities above it are finished, instead of a second
                // copy being stacked on top.
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(home);
                Config1.backActivityTrasaction(UnsubscribeSuccessfulActivity.this);
            }
        });

        //////////// get the result from  bundel
        String et_unsubscribe = "";
        // A restored bundle takes priority; otherwise the launching intent must carry extras,
        // because getExtras() is dereferenced directly.
        if (savedInstanceState != null) {
            et_unsubscribe = savedInstanceState.getString("PackageId");
        } else {
            Intent extras = getIntent();
            et_unsubscribe = extras.getExtras().getString("PackageId");
        }
        TrackerData trackerData1 = new TrackerData(UnsubscribeSuccessfulActivity.this);
        // Sent on every creation, including recreation after a configuration change, unlike the
        // request itself.
        trackerData1.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Unsbuscribe", "Unsbuscribe Process", "", -1);

        // The request goes out only on first creation, so rotating the screen does not unsubscribe
        // twice. For example, rotating after code 158 restores VISIBLE and the server message from
        // the bundle.
        if (savedInstanceState == null) {
            UnSubscribe(et_unsubscribe);
        } else {
            // Missing keys fall back to VISIBLE and to whatever text the layout currently holds.
            linearLayout1.setVisibility(savedInstanceState.getInt("ResultVisibility", View.VISIBLE));
            textview_successful.setText(savedInstanceState.getCharSequence("ResultText", textview_successful.getText()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
        // PackageId is re-read from the launching intent, not from a restored bundle, so the
        // intent extras must still be present here.
        savedInstanceState.putString("PackageId", getIntent().getExtras().getString("PackageId"));
        savedInstanceState.putInt("ResultVisibility", linearLayout1.getVisibility());
        savedInstanceState.putCharSequence("ResultText", textview_successful.getText());
    }

    //hit the sever for unsubsctibe
    private void UnSubscribe(String etype) {

        ProgressDialogClass.showProgressDialog(UnsubscribeSuccessfulActivity.this, getResources().getString(R.string.Loading));
        // CreateRequestClass supplies the base request map; only the package id is added, under
        // the key "etype".
        Map<String, String> request = CreateRequestClass.CreateMapRequest("76");
        request.put("etype", etype);
        AlertBoxUtil alert = new AlertBoxUtil();
        Context ctx = UnsubscribeSuccessfulActivity.this;
        VolleyCallback callback = new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The dialog is dismissed and the container shown before parsing, so both happen
                // for every response code, error codes included.
                ProgressDialogClass.dismissProgressDialog();
                linearLayout1.setVisibility(View.VISIBLE);
                try {
                    int code = result.getInt("code");
                    // Once the activity is finishing, for example because the user left while the
                    // request was pending, no alert or text update is attempted.
                    if (!isFinishing()) {
                        switch (code) {

                            case 158:
                                // Code 158: the in-memory user type becomes "2", the custom
                                // dimension is refreshed, and the same value is written to
                                // "Setting" with commit, which writes synchronously before the
                                // message is set.
                                Config1.subscriptionUserType = "2";
                                Config1.setCustomeDimensionValue();
                                SharedPreferences se = getSharedPreferences("Setting", 0);
                                SharedPreferences.Editor ed = se.edit();
                                ed.putString("subscriptionUserType", Config1.subscriptionUserType);
                                ed.commit();
                                textview_successful.setText(result.getString("message"));
                                TrackerData trackerData = new TrackerData(UnsubscribeSuccessfulActivity.this);
                                trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Unsbuscribe", "Unsbuscribe Successful", "", -1);
                                break;

                            // Any other code shows the server message in an alert whose button
                            // releases it and leaves the screen through onBackPressed.
                            default:
                                alert.confirmationAlert(ctx, "", "" + result.getString("message"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.release();
                                        onBackPressed();
                                    }
                                });

                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Reached when "code" or "message" is absent or of the wrong type; a generic
                    // message is shown and the screen stays open.
                    if (!isFinishing()) {
                        alert.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.release();

                            }
                        });

                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after every parsed response, whatever the code, so the caller always
                // receives RESULT_OK from this path.
                setResult(RESULT_OK);

            }

            @Override
            public void onFailure(VolleyError error) {
                // When the activity is finishing, the dialog and container are left alone and only
                // setResult below runs.
                if (!isFinishing()) {
                    ProgressDialogClass.dismissProgressDialog();
                    linearLayout1.setVisibility(View.VISIBLE);
                    Config1.showJsonError(ctx, error, false);
                }
                setResult(RESULT_OK);
            }
        };

        VolleyRequest.RequestJsonToServer(UnsubscribeSuccessfulActivity.this, request,
                "unSubscription", callback);
    }

    // Custome Pause
    @Override
    public void onPause() {
        // The Config1 pause hook runs before the framework's own onPause.
        Config1 config = new Config1();
        config.onPauseCustome(UnsubscribeSuccessfulActivity.this);
        super.onPause();
    }

    // Custome stop
    protected void onStop() {
        // The steps mirror onStart in reverse order: the tracking session ends, then Config1's
        // hook runs, then super.onStop.
        TrackerData.onStopSession_Flurry(UnsubscribeSuccessfulActivity.this);
        Config1 config = new Config1();
        config.onStopCustome(UnsubscribeSuccessfulActivity.this);
        super.onStop();
    }

    // Custome Start
    protected void onStart() {
        // super.onStart runs first, then the Config1 hook, then the tracking session starts.
        super.onStart();
        Config1 config = new Config1();
        config.onStartCustome(UnsubscribeSuccessfulActivity.this);
        TrackerData.onStartSession_Flurry(UnsubscribeSuccessfulActivity.this);
    }

    // Custome resume
    protected void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // The shared Config1.isback flag is set on every back press, including the one triggered
        // by the error alert in UnSubscribe.
        com.sydetix.beats.Config1.isback = true;
        Config1.backActivityTrasaction(UnsubscribeSuccessfulActivity.this);

    }
}
