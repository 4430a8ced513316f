/*
 * onCreateView builds the screen and, for a signed-in user, requests the offline information once.
 * The reply fills the three text views and also stores the credits and texts in Config1's static
 * fields. A guest (userId "0") gets the sign-in prompt instead, and no request is made. The
 * progress bar shows until the request settles either way. Both callbacks check getActivity()
 * because the fragment may have been detached in the meantime.
 */
package com.sydetix.beats.refferral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.LoginActivity_New;
import com.sydetix.beats.R;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.InviteFriendsActivity;
import com.sydetix.beats.tracking.TrackerData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Free offline downloads earned by inviting friends: the user's credits and the server's two
 * invite texts (getUserOfflineInformation), and a button to invite friends. A guest signs in
 * first.
 */
public class FreeOfflineFeatureFragment extends Fragment {

    ProgressBar progressBar1;
    /**
     * textView_msg1 and textView_msg2 are bound to the views with ids msg2 and msg3.
     */
    TextView textView_credit, textView_msg1, textView_msg2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_offline_feature, container, false);
        // Without this, onCreateOptionsMenu is not called, and the screen title is never set.
        setHasOptionsMenu(true);
        new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Free Offline");

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        textView_credit = (TextView) view.findViewById(R.id.credit);
        textView_msg1 = (TextView) view.findViewById(R.id.msg2);
        textView_msg2 = (TextView) view.findViewById(R.id.msg3);

        Button btn_invite_friends = (Button) view.findViewById(R.id.btn_invite_friends);
        btn_invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap rather than at creation, so a user who has signed in since
                // the view was built goes straight to the invite screen.
                if (Config1.userId.equals("0")) {
                    Intent intent = new Intent(getActivity(), LoginActivity_New.class);
                    intent.putExtra("LoginMsg", getString(R.string.OFFLINE_SIGN_IN_MSG));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                }
                Config1.pushActivityFragmentActivityTrasaction(getActivity());
            }
        });

        // A guest sees the sign-in message in the credit line and the request is never sent, so
        // the progress bar is hidden here.
        if (Config1.userId.equals("0")) {
            progressBar1.setVisibility(View.GONE);
            textView_credit.setText(getString(R.string.OFFLINE_SIGN_IN_MSG));
        } else {
            getOfflineInformation();
        }
        return view;
    }

    /**
     * getUserOfflineInformation (60): the status message, and the credits and invite texts under
     * Config1's TAG_ keys.
     */
    private void getOfflineInformation() {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("60");
        VolleyRequest.RequestJsonToServer(getActivity(), params, "getUserOfflineInformation", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The reply can arrive after the fragment is detached, when touching its views or
                // calling getString would fail, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                progressBar1.setVisibility(View.GONE);
                try {
                    if (result.getInt("code") == 0) {
                        // The counts arrive as strings and are parsed in order. A non-numeric
                        // value throws NumberFormatException, which is caught below, but the
                        // Config1 fields assigned before it keep this reply's values.
                        Config1.offline_total_credits = Integer.parseInt(result.getString(Config1.TAG_TOTALCREDITS));
                        Config1.offline_available_credits = Integer.parseInt(result.getString(Config1.TAG_AVAILABLECREDITS));
                        Config1.offline_used_credits = Integer.parseInt(result.getString(Config1.TAG_USEDCREDITS));
                        Config1.invite_frnd_msg1 = result.getString(Config1.TAG_INVITE_FRND_MSG1);
                        Config1.invite_frnd_msg2 = result.getString(Config1.TAG_INVITE_FRND_MSG2);
                        Config1.offline_status_msg = result.getString("message");
                        textView_credit.setText(Config1.offline_status_msg);
                        // A negative count (a subscriber's) has no limit to show.
                        if (Config1.offline_available_credits >= 0) {
                            // For 3 available of 5 total, the appended line reads "<label> : 3 /
                            // 5".
                            textView_credit.append("\n" + getString(R.string.total__available_downloads) + " : "
                                    + Config1.offline_available_credits + " / " + Config1.offline_total_credits);
                        }
                        textView_msg1.setText(Config1.invite_frnd_msg1);
                        textView_msg2.setText(Config1.invite_frnd_msg2);
                    } else {
                        // A nonzero code shows only the server's message; the Config1 fields and
                        // the invite texts keep their earlier values.
                        textView_credit.setText(result.getString("message"));
                    }
                } catch (JSONException e) {
                    // A missing key or an unparsable number shows the generic message; the
                    // progress bar was already hidden above.
                    textView_credit.setText(getString(R.string.unknownMsg));
                } catch (NumberFormatException e) {
                    textView_credit.setText(getString(R.string.unknownMsg));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The progress bar is hidden here too, so a transport error does not leave the
                // spinner running.
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    Config1.showJsonError(getActivity(), error, false);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Config1.setTitleMenu(this, menu, inflater, getString(R.string.title_free_offline));
        super.onCreateOptionsMenu(menu, inflater);
    }
}
