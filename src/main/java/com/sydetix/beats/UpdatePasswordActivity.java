/*
 * Lets the user change their password. The tick button checks the three fields in order and only
 * then calls setPassword, which sends the old and new password with Config1.emaiId and
 * Config1.number through VolleyRequest. The response code picks the follow-up. Code 181 stores
 * account values in the "Setting" preferences and leaves the screen once the alert is confirmed,
 * code 180 clears the current-password field, and any other code just shows the server message.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.ValidationUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends AppCompatActivity {

    /**
     * A field rather than a local because the setPassword callback clears it when the response
     * code is 180.
     */
    EditText EditText_currentPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_update_password);
        // Config1.setInformation runs only while OCID or myVersion is still the empty string,
        // before Config1.ayc_prifix is read below.
        if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
            Config1.setInformation(UpdatePasswordActivity.this);
        }
        TrackerData trackerData = new TrackerData(UpdatePasswordActivity.this);
        trackerData.sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Update Password");

        EditText_currentPwd = (EditText) findViewById(R.id.EditText_currentPwd);
        // The new and confirm fields are final locals, needed only by the tick listener below.
        final EditText EditText_newPwd = (EditText) findViewById(R.id.EditText_newPwd);
        final EditText EditText_confirmPwd = (EditText) findViewById(R.id.EditText_confirmPwd);
//--------------------------Action Bar Start-----------------------------
        final ActionBar settingActionbar = getSupportActionBar();
        ViewGroup actionBarviewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        settingActionbar.setDisplayShowTitleEnabled(false);
        settingActionbar.setDisplayShowCustomEnabled(true);
        settingActionbar.setDisplayUseLogoEnabled(false);

        // Set action bar padding
        Config1.actionBarPPadding(UpdatePasswordActivity.this, actionBarviewGroup);
        settingActionbar.setCustomView(actionBarviewGroup);
        Config1.customActionbarImg(settingActionbar,UpdatePasswordActivity.this);
        TextView TextView_navTitle = (TextView) findViewById(R.id.textView_nav_title);
        TextView_navTitle.setText(getString(R.string.change_password_title));

        /// back bution
        ImageButton but_back = (ImageButton) findViewById(R.id.but_back);

        but_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // custom tick button
        ImageButton but_tick = (ImageButton) findViewById(R.id.but_tick);
        // The shared action bar layout's tick button is made visible and used as the submit
        // control for this form.
        but_tick.setVisibility(View.VISIBLE);

        but_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackerData trackerData = new TrackerData(UpdatePasswordActivity.this);
                // Logged on every tap before validation, so rejected attempts are counted as well.
                trackerData.sendGoogleAnalyticEvent(Config1.ayc_prifix+"Update Password" , "Set new password" , "", -1);
                // Checks run in order and stop at the first failure: current password not empty,
                // new password accepted by ValidationUtil.isValidLength, then confirmation equal
                // to the new one. For example, if the current password is filled but the
                // confirmation differs from the new one, the match alert appears and both new
                // fields are cleared while the current one stays.
                if (!ValidationUtil.isNull(EditText_currentPwd.getText().toString())) {
                    if (ValidationUtil.isValidLength(EditText_newPwd.getText().toString())) {
                        // String.equals makes this comparison exact and case-sensitive.
                        if (EditText_newPwd.getText().toString().equals(EditText_confirmPwd.getText().toString())) {

                            setPassword(EditText_currentPwd.getText().toString(), EditText_newPwd.getText().toString());

                        } else {
                            AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                            alertBoxUtil.messageAlert(UpdatePasswordActivity.this, "", getResources().getString(R.string.PASSWORD_MATCH));
                            EditText_newPwd.setText("");
                            EditText_confirmPwd.setText("");
                        }

                    } else {

                        AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                        // Config1.pwdLength is passed to String.format, so the string resource
                        // needs a matching format specifier.
                        alertBoxUtil.messageAlert(UpdatePasswordActivity.this, "", String.format(getString(R.string.password_length_validation), Config1.pwdLength));
                        EditText_newPwd.setText("");
                        EditText_confirmPwd.setText("");
                    }


                } else {
                    AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                    // An empty current password only shows an alert; none of the fields is
                    // cleared.
                    alertBoxUtil.messageAlert(UpdatePasswordActivity.this, "", getResources().getString(R.string.CONFIRM_PASSWORD_EMPTY));
                }
            }
        });

//--------------------------Action Bar End-----------------------------

    }

    //custome back pressed
    public void onBackPressed() {
        super.onBackPressed();
        // The shared Config1.isback flag is set after the framework has handled the back press,
        // including when the 181 alert triggers it.
        com.sydetix.beats.Config1.isback = true;
        Config1.backActivityTrasaction(this);
    }

    //Set new update
    private void setPassword(String oldpassword, final String password) {
        ProgressDialogClass.showProgressDialog(UpdatePasswordActivity.this, getResources().getString(R.string.Loading));
        // The base map from CreateRequestClass receives the stored email and number plus both
        // passwords.
        Map<String, String> request = CreateRequestClass.CreateMapRequest("3");
        request.put("email", Config1.emaiId);
        request.put("msisdn", Config1.number);
        request.put("oldpasswd", oldpassword);
        request.put("passwd", password);
        // One AlertBoxUtil serves every branch; each button handler calls release on it once it is
        // used.
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        final Context ctx = UpdatePasswordActivity.this;
        VolleyCallback callback = new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Dismissed before parsing, so it closes for every code. In this method, only the
                // JSON-error alert checks isFinishing before showing.
                ProgressDialogClass.dismissProgressDialog();
                try {
                    int code = result.getInt("code");
                    switch (code) {
                        // Code 181: preferences are written only when the user taps the alert
                        // button. "Password" is removed, and email, user id and number are
                        // rewritten from Config1. commit stores them synchronously before
                        // onBackPressed closes the screen.
                        case 181:
                            alertBoxUtil.confirmationAlert(UpdatePasswordActivity.this, "", "" + result.get("message"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("Setting", 0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("EmailId", Config1.emaiId);
                                    editor.remove("Password");
                                    editor.putString("UserId", Config1.userId);
                                    editor.putString("Number", Config1.number);
                                    editor.commit();
                                    alertBoxUtil.release();
                                    onBackPressed();
                                }
                            });
                            break;

                        // Code 180 clears only the current-password field and keeps the new and
                        // confirm entries.
                        case 180:
                            alertBoxUtil.confirmationAlert(ctx, "", "" + result.get("message"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EditText_currentPwd.setText("");
                                    alertBoxUtil.release();
                                }
                            });
                            break;

                        // Any other code shows the server message; the button only dismisses the
                        // alert, and the form stays filled.
                        default:
                            alertBoxUtil.confirmationAlert(ctx, "", "" + result.get("message"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertBoxUtil.release();
                                }
                            });

                            break;
                    }
                } catch (JSONException e) {
                    // Reached when "code" is missing or not an int, or when "message" is missing;
                    // a generic message is shown unless the screen is finishing.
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
                // When the activity is finishing, the dialog is left as is and no error is shown.
                if (!isFinishing()) {
                    ProgressDialogClass.dismissProgressDialog();
                    Config1.showJsonError(ctx, error, false);
                }
            }
        };
        // The activity serves as the request's Context, and the request is tagged
        // "UpdatePasswordActivity".
        VolleyRequest.RequestJsonToServer(this, request, "UpdatePasswordActivity", callback);
    }


    // Custome Pause
    @Override
    public void onPause() {
        // The Config1 pause hook runs before the framework's own onPause.
        Config1 config = new Config1();
        config.onPauseCustome(UpdatePasswordActivity.this);
        super.onPause();
    }

    // Custome stop
    protected void onStop() {
        // The steps mirror onStart in reverse order: the tracking session ends, then Config1's
        // hook runs, then super.onStop.
        TrackerData.onStopSession_Flurry(UpdatePasswordActivity.this);
        Config1 config = new Config1();
        config.onStopCustome(UpdatePasswordActivity.this);
        super.onStop();
    }

    // Custome Start
    protected void onStart() {
        // super.onStart runs first, then the Config1 hook, then the tracking session starts.
        super.onStart();
        Config1 config = new Config1();
        config.onStartCustome(UpdatePasswordActivity.this);
        TrackerData.onStartSession_Flurry(UpdatePasswordActivity.this);
    }

    // Custome resume
    protected void onResume() {
        super.onResume();
    }

}
