/*
 * Shows the signed-in user's subscription and points the single button at either cancelling it or
 * taking one out. onCreate picks the branch from Config1.isUserSubscribe() once, at creation. For
 * subscribers, the unsubscribe label is set and getSubscriptionInfo fills the package, benefit and
 * validity texts. It also stores packageId and benefit for the unsubscribe screen. Everyone else
 * sees a fixed message and a subscribe button. The unsubscribe screen's result, under request code
 * 1, decides whether this screen closes.
 */
package com.sydetix.beats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.tracking.TrackerData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's subscription. A subscribed user sees the package (getSubscriptionInfo) and can
 * unsubscribe through UnsubscribeActivity, which takes the package id and benefit; anyone else
 * is offered the subscription screen, a guest after signing in.
 */
public class MyAccountActivity extends AppCompatActivity {

    /**
     * Shown while getSubscriptionInfo is in flight. It is hidden on any reply or failure, or at
     * once for non-subscribers.
     */
    ProgressBar progressBar1;
    TextView textView_package, textView_benefit, textView_validity;
    Button button_subscription;
    /**
     * In the subscribed path these are filled only by a successful reply. The same branch is the
     * only place there that makes the button visible.
     */
    String packageId = "", benefit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.setStatusBarColor(this);
        setContentView(R.layout.activity_my_account);
        new TrackerData(this).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "My Account");

        Config1.setTitleBar(this, getString(R.string.title_my_account));

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        textView_package = (TextView) findViewById(R.id.txt_title);
        textView_benefit = (TextView) findViewById(R.id.textview_benafit);
        textView_validity = (TextView) findViewById(R.id.txt_desc);
        button_subscription = (Button) findViewById(R.id.button_yes);

        // The branch is fixed here. A subscription change made while this screen is open shows
        // only once it is created again.
        if (Config1.isUserSubscribe()) {
            button_subscription.setText(getString(R.string.unsbuscribe_title));
            button_subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyAccountActivity.this, UnsubscribeActivity.class);
                    intent.putExtra("PackageId", packageId);
                    intent.putExtra("Benafit", benefit);
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(intent, 1);
                    Config1.pushActivityTrasaction(MyAccountActivity.this);
                }
            });
            // Called after the listener is set. The listener reads packageId and benefit when
            // clicked, so it sends whatever the reply has stored by then.
            getSubscriptionInfo();
        } else {
            progressBar1.setVisibility(View.GONE);
            textView_package.setText(getString(R.string.non_subcribed_user));
            button_subscription.setText(getString(R.string.subscribe));
            button_subscription.setVisibility(View.VISIBLE);
            button_subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A userId of "0" marks a guest, who goes to sign-in instead of the
                    // subscription screen.
                    if (Config1.userId.equals("0")) {
                        intent = new Intent(MyAccountActivity.this, LoginActivity_New.class);
                    } else {
                        intent = new Intent(MyAccountActivity.this, SubscriptionActivity.class);
                        intent.putExtra("download_option", "premium");
                        intent.putExtra("UserId", Config1.userId);
                    }
                    startActivity(intent);
                    Config1.pushActivityTrasaction(MyAccountActivity.this);
                    // This screen finishes on either path, so back from the next screen does not
                    // return here.
                    finish();
                }
            });
        }
    }

    /**
     * getSubscriptionInfo (81): packageId, packageName, benefit, validity.
     */
    private void getSubscriptionInfo() {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("81");
        VolleyRequest.RequestJsonToServer(this, params, "getSubscriptionInfo", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The reply can arrive after the user has left, and then the views are not
                // touched.
                if (isFinishing()) {
                    return;
                }
                progressBar1.setVisibility(View.GONE);
                try {
                    // Code 0 means success. Any other code comes with a message that takes the
                    // package title's place.
                    if (result.getInt("code") == 0) {
                        packageId = result.getString("packageId");
                        benefit = result.getString("benefit");
                        textView_package.setText(result.getString("packageName"));
                        textView_benefit.setText(benefit);
                        textView_validity.setText(result.getString("validity"));
                        button_subscription.setVisibility(View.VISIBLE);
                    } else {
                        textView_package.setText(result.getString("message"));
                    }
                } catch (JSONException e) {
                    // A missing field lands here, and anything assigned before it stays. For
                    // example, packageId is kept if only "validity" is missing.
                    textView_package.setText(getString(R.string.unknownMsg));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (!isFinishing()) {
                    progressBar1.setVisibility(View.GONE);
                    Config1.showJsonError(MyAccountActivity.this, error, true);
                }
            }
        });
    }

    /**
     * UnsubscribeActivity answers RESULT_OK once the user has confirmed; the account screen then
     * closes, as the subscription it showed is going.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED from backing out, keeps this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has started finishing the activity, to apply the app's back transition.
        Config1.backActivityTrasaction(this);
    }
}
