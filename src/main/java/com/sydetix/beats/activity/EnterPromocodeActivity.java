/*
 * Lets the user enter a referral promo code or skip it, then hands control to
 * ContinueLoginRefferal to resume login. Every path onward passes the launching intent's
 * issubscriptionPlaydirect and islogindirectPlay flags, each defaulting to false. Skipping stores
 * a skipped flag in RefferenceManager. Applying sends the code through RefferralApi, and on either
 * a success or a failed reply it stores an applied flag and shows the server's message before
 * going on. A transport error leaves the user on this screen to try again.
 */
package com.sydetix.beats.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.interfacee.RefferalCallback;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.refferral.ContinueLoginRefferal;
import com.sydetix.beats.refferral.RefferenceManager;
import com.sydetix.beats.refferral.RefferralApi;
import com.sydetix.beats.util.AlertBoxUtil;

import org.json.JSONObject;

public class EnterPromocodeActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_promocode);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        findViewById(R.id.tv_skip).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                // Marks the referral step as skipped, then continues login without a code.
                new RefferenceManager().setlRefferDataSkipped(EnterPromocodeActivity.this, true);
                new ContinueLoginRefferal().continueLoging(EnterPromocodeActivity.this, getIntent().getBooleanExtra("issubscriptionPlaydirect", false), getIntent().getBooleanExtra("islogindirectPlay", false));
                break;
            case R.id.btn_apply:
                applyPromoCode();
                break;
        }
    }

    /**
     * Checks run in order. Without a network it shows a toast. With a network it then needs a user
     * id other than "0" and a non-empty code; if either fails, it shows the enter-promocode toast
     * and makes no request.
     */
    private void applyPromoCode() {
        if (Network.HaveNetworkConnection(this)) {
            try {


                final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                // The text is not trimmed, so a code made only of spaces passes the length check
                // and is sent as typed.
                if (!Config1.userId.equalsIgnoreCase("0") && ((EditText) findViewById(R.id.edit_promo_code)).getText().toString().length() > 0) {


                    final RefferenceManager refferenceManager = new RefferenceManager();
                    RefferralApi reffrralAPi = new RefferralApi(EnterPromocodeActivity.this);
                    // The code is read again from the field and sent with Config1.countryCode and
                    // the fixed values "MANUAL" and "2".
                    reffrralAPi.getIntalledAppData(Config1.countryCode, ((EditText) findViewById(R.id.edit_promo_code)).getText().toString(), "MANUAL", "2", new RefferalCallback() {
                        @Override
                        public void onRefferalSuccess(JSONObject response) {
                            // If the reply has no "message" key, getString throws and the catch
                            // swallows it. No alert or navigation follows, and the user stays
                            // here.
                            try {
                                String message = response.getString("message");
                                refferenceManager.setlRefferDataApplied(EnterPromocodeActivity.this, true);
                                alertBoxUtil.confirmationAlert(EnterPromocodeActivity.this, "", message, new View.OnClickListener() {


                                    @Override
                                    public void onClick(View v) {
                                        alertBoxUtil.release();
                                        new ContinueLoginRefferal().continueLoging(EnterPromocodeActivity.this, getIntent().getBooleanExtra("issubscriptionPlaydirect", false), getIntent().getBooleanExtra("islogindirectPlay", false));

                                    }
                                });


                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onRefferalFailed(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                // A failed reply is handled like a success: the applied flag is
                                // set and the server's message is shown, so login continues either
                                // way once the alert is confirmed.
                                refferenceManager.setlRefferDataApplied(EnterPromocodeActivity.this, true);
                                alertBoxUtil.confirmationAlert(EnterPromocodeActivity.this, "", message, new View.OnClickListener() {


                                    @Override
                                    public void onClick(View v) {
                                        alertBoxUtil.release();
                                        new ContinueLoginRefferal().continueLoging(EnterPromocodeActivity.this, getIntent().getBooleanExtra("issubscriptionPlaydirect", false), getIntent().getBooleanExtra("islogindirectPlay", false));


                                    }
                                });
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onRefferalFailure(VolleyError error) {
                            // A transport error only shows the error through
                            // Config1.showJsonError. No flag is stored, so the user can apply or
                            // skip again.
                            Config1.showJsonError(EnterPromocodeActivity.this, error, false);

                        }
                    });

                } else {
                    Toast.makeText(this, getString(R.string.enter_promocode), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // Any exception while building the request is printed and the screen stays as it
                // is.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_message), Toast.LENGTH_LONG).show();
        }
    }
}
