/*
 * Reads the song JSON from the intent, or from saved state after recreation, and takes its rcode
 * as the track id. When a network is available, it asks the server for operators while a progress
 * dialog is shown. A non-zero code shows the server message and closes the activity once
 * confirmed. Otherwise the operator names fill a list dialog, and the chosen entry starts
 * OtpCrbtActivity with the song, the local number and that operator's name and id before this
 * activity finishes. The lifecycle hooks forward to Config1 and open and close the Flurry session
 * in onStart and onStop.
 */
package com.sydetix.beats;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up which mobile operators offer a caller tune for the song passed in "SongData" and lets
 * the user pick one for the OTP step. It closes itself when the server reports an error or returns
 * no operators.
 */
public class CRBTOperatorActivity extends FragmentActivity {

    /**
     * Starts as an empty array, so a reply without "mobileoperators" counts as no operators. The
     * server list replaces it and is read again when an entry is picked.
     */
    JSONArray searchResult = new JSONArray();

    int pos = 0;
    /**
     * Track id sent to the server. It stays empty if the song JSON lacks a valid duration or an
     * rcode.
     */
    String trackId = "";

    /**
     * Saves only the intent's SongData, parsed and turned back into text. A malformed extra is
     * logged and nothing is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            savedInstanceState.putString("SongData", new JSONObject(getIntent().getStringExtra("SongData")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    int selectedOperator = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        new Constants(this).setOrientation();
        setContentView(R.layout.save_to_device);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "CRBT");
        TrackerData.InsertFlurryLog("CRBT");

        JSONObject songData = new JSONObject();
        // After recreation the song comes from the saved bundle. selectedOperator is read with
        // getInt, which gives 0 when the bundle has no such key.
        if (savedInstanceState != null) {
            try {
                songData = new JSONObject(savedInstanceState.getString("SongData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            selectedOperator = savedInstanceState.getInt("SelectedOperator");

        } else {
            Intent i = getIntent();
            try {
                songData = new JSONObject(i.getStringExtra("SongData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // The parsed duration is thrown away. A non-integer duration still throws before rcode
            // is read, so trackId stays "" and the request goes out with an empty trackid.
            Integer.parseInt(songData.getString("duration"));
            trackId = songData.getString("rcode");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a connection only an alert is shown. No request is made and the activity stays
        // open.
        if (Network.HaveNetworkConnection(CRBTOperatorActivity.this)) {
            GetOperator(trackId);
        } else {
            //Network Check
            AlertBoxUtil alert = new AlertBoxUtil();
            alert.messageAlert(this, getResources().getString(R.string.network_title), getResources().getString(R.string.network_message));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, which finishes the activity. The reply handlers also close the activity
        // through onBackPressed, so they set this flag too.
        Config1.isback = true;

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A reply that arrives after this finds searchResult null. The null check in onSuccess
        // then treats it as no operators unless the reply supplies a new list.
        searchResult = null;
        pos = 0;
        trackId = null;
    }

    /**
     * Request "45" carries the track id, the full stored number and fixed operator fields. The
     * progress dialog shown first is dismissed at the start of onSuccess, and in onFailure only
     * while the activity is not finishing.
     */
    private void GetOperator(final String rcode) {

        ProgressDialogClass.showProgressDialog(this, getResources().getString(R.string.Loading));

        final Map<String, String> map = CreateRequestClass.CreateMapRequest("45");
        map.put("trackid", rcode);
        map.put("msisdn", Config1.number);
        map.put("op", "hutchtri");
        map.put("opid", "24");

        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        final Context ctx = this;
        VolleyRequest.RequestJsonToServer(this, map, "crbtRequest", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ProgressDialogClass.dismissProgressDialog();

                try {
                    int code = result.getInt("code");

                    // Any non-zero code is treated as a refusal. The server message is shown, and
                    // confirming it closes the activity.
                    if (code != 0) {
                        alertBoxUtil.confirmationAlert(CRBTOperatorActivity.this, "", "" + result.get("message"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                                alertBoxUtil.release();
                            }
                        });
                    } else {
                        if (result.has("mobileoperators")) {
                            searchResult = result.getJSONArray("mobileoperators");
                        }

                        // An empty or missing list closes the activity without a message.
                        if (searchResult != null && searchResult.length() > 0) {
                            ArrayList<String> listString = new ArrayList<String>();
                            try {
                                // Names are added in array order, so the position the dialog
                                // reports points to the same entry in searchResult for both name
                                // and id.
                                for (int i = 0; i < searchResult.length(); i++) {
                                    listString.add(searchResult.getJSONObject(i).getString("operator"));
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CRBTOperatorActivity.this, android.R.layout.select_dialog_item, listString);
                                // The user picks the operator; OtpCrbtActivity adds the dialing code to the number.
                                new AlertDialog.Builder(CRBTOperatorActivity.this).setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent(CRBTOperatorActivity.this, OtpCrbtActivity.class);
                                            intent.putExtra("SongData", getIntent().getStringExtra("SongData"));
                                            // Strips the dialing code only from the start of the
                                            // stored number, e.g. "44123456" with code "44"
                                            // becomes "123456". replaceFirst treats the code as a
                                            // regular expression.
                                            intent.putExtra("Number", Config1.number.replaceFirst("^" + Config1.DialingCode, ""));
                                            intent.putExtra("Operator", searchResult.getJSONObject(which).getString("operator"));
                                            intent.putExtra("OperatorId", searchResult.getJSONObject(which).getString("operatorId"));
                                            startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Finishes even when reading the chosen operator fails, so
                                        // the OTP step is skipped in that case.
                                        finish();
                                    }
                                }).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            onBackPressed();
                        }
                    }
                } catch (JSONException e) {
                    // A reply without a readable code, message or list shows the generic message,
                    // unless the activity is already closing.
                    if (!isFinishing()) {
                        alertBoxUtil.confirmationAlert(ctx, "", getResources().getString(R.string.unknownMsg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertBoxUtil.release();
                                onBackPressed();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // The progress dialog is dismissed and the error shown only while the activity is
                // not finishing.
                if (!isFinishing()) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(ctx, volleyError, true);
                }
            }
        });
    }

    @Override
    public void onPause() {
        new Config1().onPauseCustome(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        // Ends the Flurry session opened in onStart, before super.onStop runs.
        TrackerData.onStopSession_Flurry(CRBTOperatorActivity.this);
        new Config1().onStopCustome(this);

        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        new Config1().onStartCustome(this);

        FlurryAgent.onStartSession(this, Config1.flurryKey);
    }
}
