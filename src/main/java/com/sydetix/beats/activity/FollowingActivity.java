/*
 * Shows the list of users being followed, fetched from the server, and opens a user's profile when
 * a row is tapped. onCreate sets up a custom toolbar titled with R.string.following, a divided
 * RecyclerView and a Following_Adapter that starts with the getResult list, then calls
 * apiFollowing(). That method sends Follow_UnFollowApi request type "3". A reply with code 0
 * replaces getResult with the artistList entries and hands them to the adapter. MyOnClickListener
 * indexes into the same list to read the tapped user's image and id.
 */
package com.sydetix.beats.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Follow_UnFollowApi;
import com.sydetix.beats.R;
import com.sydetix.beats.adapter.Following_Adapter;
import com.sydetix.beats.interfacee.FollowUnFollowCallback;
import com.sydetix.beats.network.Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowingActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView nodata;

    private RelativeLayout viewprogress;
    private Following_Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private MyOnClickListener myOnClickListener;
    ArrayList<JSONObject> getResult = new ArrayList<>();
    ProgressBar progressBar1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because it is installed as the action bar's custom view.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.action_bar_settings, null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        // Clears the inset beside the navigation area so the custom title view is not pushed
        // inward.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        // The default title is emptied so only the custom view's text is shown.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(viewGroup);

        TextView title = (TextView) viewGroup.findViewById(R.id.textView_nav_title);
        title.setText(getString(R.string.following));

        ImageButton imageButton = (ImageButton) viewGroup.findViewById(R.id.but_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewprogress = (RelativeLayout) findViewById(R.id.progress);
        nodata = (TextView) findViewById(R.id.nodata);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // Stays visible until apiFollowing() gets either a reply or a failure.
        progressBar1.setVisibility(View.VISIBLE);
        myOnClickListener = new MyOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.following_view);
        recyclerView.setHasFixedSize(false);
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(decoration);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        viewprogress.setVisibility(View.VISIBLE);
        // The adapter starts with the same list object. A later reply replaces it, and
        // apiFollowing() sets adapter.getResult to match.
        adapter = new Following_Adapter(this, getResult);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(myOnClickListener);

        apiFollowing();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Click handler the adapter attaches to rows. The row's adapter position indexes getResult,
     * which relies on getResult and the adapter showing the same rows in the same order.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            try {

                // A view that is not bound to a position yields RecyclerView.NO_POSITION (-1).
                // get(-1) then throws and the catch drops the tap.
                int selectedItemPosition = recyclerView.getChildAdapterPosition(v);

                if (Network.HaveNetworkConnection(context)) {
                    Intent intent = new Intent(context, SearchUserProfileActivity.class);
                    intent.putExtra("image", getResult.get(selectedItemPosition).getString("image"));
                    intent.putExtra("userid", getResult.get(selectedItemPosition).getString("userId"));
                    // Every row here sends the fixed string "true", whereas FollowerActivity reads
                    // the flag from each row.
                    intent.putExtra("isArtistFollowed", "true");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends request type "3" with two "0" arguments. When offline, it shows a toast and makes no
     * request.
     */
    private void apiFollowing() {
        if (Network.HaveNetworkConnection(FollowingActivity.this)) {
            Follow_UnFollowApi followUnFollowApi = new Follow_UnFollowApi(FollowingActivity.this);
            followUnFollowApi.followUnFollowApi("3", "0", "0", new FollowUnFollowCallback() {
                @Override
                public void onFollowUnFollowRequestSuccess(JSONObject response) {
                    try {

                        // Hidden before the reply is parsed, so the spinner clears even on a
                        // non-zero code or bad JSON.
                        progressBar1.setVisibility(View.GONE);

                        int code = response.getInt("code");
                        String message = response.getString("message");
                        // A non-zero code keeps whatever list is already shown.
                        if (code == 0) {
                            JSONArray jsonArray = response.getJSONArray("artistList");

                            ArrayList<JSONObject> temp = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                temp.add(jsonArray.getJSONObject(i));
                            }

                            // The rows are copied into temp first, so a JSON error partway through
                            // leaves the previous list. clear() then empties the old list the
                            // adapter still holds, and both references switch to temp.
                            getResult.clear();
                            getResult = temp;
                            adapter.getResult = getResult;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFollowUnFollowFailure(VolleyError error) {
                    // On a request failure only the spinner is hidden, and the list keeps its
                    // previous contents.
                    progressBar1.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(FollowingActivity.this, getString(R.string.no_network_title), Toast.LENGTH_LONG).show();
        }
    }
}
