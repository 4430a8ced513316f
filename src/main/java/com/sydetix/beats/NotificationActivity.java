/*
 * Fetches up to 100 notifications each time the view is created and shows them in a two-line list.
 * The notifications list is the SimpleAdapter's data. getNotifications therefore refills that same
 * list and calls notifyDataSetChanged instead of building a new adapter. An empty inbox, a server
 * error message or an unreadable reply each show in the no-data text.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.tracking.TrackerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications inbox (a Fragment, despite the name): each notification's title and message,
 * newest first as the server sends them.
 */
public class NotificationActivity extends Fragment {

    ListView listView;
    ProgressBar progressBar1;
    TextView textView_no_data;
    /**
     * Owned by the fragment and shared with the adapter. It is refilled in place, because the
     * adapter keeps the reference it was given.
     */
    private ArrayList<Map<String, String>> notifications = new ArrayList<Map<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        setHasOptionsMenu(true);
        new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Notification");

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        textView_no_data = (TextView) view.findViewById(R.id.textView_no_data_found);
        listView = (ListView) view.findViewById(R.id.listView1);
        // The keys "title" and "message" feed the two text lines of the platform's
        // simple_list_item_2 row.
        listView.setAdapter(new SimpleAdapter(getActivity(), notifications, android.R.layout.simple_list_item_2,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));

        // Runs on every onCreateView, for example on return from the back stack. The clear in the
        // reply handler keeps rows from doubling.
        getNotifications();
        return view;
    }

    /**
     * getNotifications (80): notificationList [{title, message}].
     */
    private void getNotifications() {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("80");
        // Only the first 100 entries, from offset 0, are asked for. Nothing here requests more.
        params.put("start", "0");
        params.put("limit", "100");
        VolleyRequest.RequestJsonToServer(getActivity(), params, "getNotifications", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // getActivity() is null once the fragment is detached, and the reply is then
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                progressBar1.setVisibility(View.GONE);
                try {
                    if (result.getInt("code") == 0) {
                        JSONArray list = result.getJSONArray("notificationList");
                        // Cleared just before refilling, so each successful reply replaces the
                        // earlier rows.
                        notifications.clear();
                        for (int i = 0; i < list.length(); i++) {
                            Map<String, String> notification = new HashMap<String, String>();
                            // An entry without title or message throws to the catch. The entries
                            // read before it stay in the list.
                            notification.put("title", list.getJSONObject(i).getString("title"));
                            notification.put("message", list.getJSONObject(i).getString("message"));
                            notifications.add(notification);
                        }
                        ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
                        // The no-data text shows only when the server returns zero entries, and it
                        // keeps its layout wording.
                        if (notifications.size() == 0) {
                            textView_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero code's message replaces the no-data wording.
                        textView_no_data.setText(result.getString("message"));
                        textView_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    textView_no_data.setText(getString(R.string.unknownMsg));
                    textView_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    Config1.showJsonError(getActivity(), error, false);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Config1.setTitleMenu(this, menu, inflater, getString(R.string.title_notifications));
        super.onCreateOptionsMenu(menu, inflater);
    }
}
