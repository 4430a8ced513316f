/*
 * Builds an artist page as a single ListView. A header inflated here carries the picture, the name
 * and play all. ArtistsAdapter supplies the "Top Songs" section row and the track rows, and a
 * footer holds the similar artists, laid out by hand. The bundle's id, name and image URL show at
 * once. getArtistInfo then fetches the full reply into artistReply, and showArtist fills the list
 * from it. Track taps and the pending "go to artist" index in onResume lead to playback and
 * navigation through Config1 and the player fragment.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.adapter.ArtistsAdapter;
import com.sydetix.beats.adapter.SimlarArtistAdapter;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An artist's page: a header with the artist's picture, name and play all, the artist's tracks
 * under a "Top Songs" section (whose "see all" opens the full list) and similar artists below.
 * RID is the artist id. A push opens it without arguments; the launching intent's extras carry
 * the same keys then.
 */
public class NewArtistPage extends Fragment {

    ListView listView;
    ProgressBar progressBar1;
    ImageView imageView_artist;
    TextView textView_artist;
    Button button_play_all;
    LinearLayout similarLayout;
    TextView similarTitle;
    ArtistsAdapter artistsAdapter;
    /**
     * The getArtistInfo reply, kept for play all and for rebuilding the view from the back stack.
     */
    JSONObject artistReply;
    /**
     * Both start from the bundle. showArtist then overwrites name with the reply's artist name,
     * which the title menu shows.
     */
    String rid = "", name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy under the same key, so the pair spans the
        // fragment's life rather than each of its views.
        Config1.registerBroadcast(getActivity(), "NewArtistPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_artist_page, container, false);
        setHasOptionsMenu(true);

        // The fragment's arguments take priority over the activity's intent extras.
        Bundle bundle = getArguments() != null ? getArguments() : getActivity().getIntent().getExtras();
        rid = bundle.getString("RID", "");
        name = bundle.getString("Name", "");
        String itemUrl = bundle.getString("ITEM_URL", "");

        new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Artist Page");
        // Called before ImageLoader.getInstance() is first used below.
        Config1.IntializeImageLoaderInstance(getActivity());

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        listView = (ListView) view.findViewById(R.id.listView1);

        // ArtistsAdapter counts exactly one header above its rows.
        View header = inflater.inflate(R.layout.new_artist_page_header, listView, false);
        imageView_artist = (ImageView) header.findViewById(R.id.imageView_Artist1);
        textView_artist = (TextView) header.findViewById(R.id.textview_Artist_name1);
        button_play_all = (Button) header.findViewById(R.id.imageView_play_all);
        // showArtist makes this button visible only when the reply has tracks, and that same call
        // has stored artistReply.
        button_play_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply's tracks replace the Player table and the first one plays.
                ProgressDialogClass.showProgressDialog(getActivity(), getString(R.string.playing));
                new SongPlay().playAction(getActivity(), false, false, artistReply, true);
            }
        });
        // Header and footer are added before setAdapter, which older Android versions require of a
        // ListView.
        listView.addHeaderView(header);

        View footer = inflater.inflate(R.layout.new_artist_page_footer, listView, false);
        similarTitle = (TextView) footer.findViewById(R.id.txt_lebel);
        similarLayout = (LinearLayout) footer.findViewById(R.id.linear);
        listView.addFooterView(footer);

        // Shown from the bundle until showArtist replaces both with the reply's name and image.
        textView_artist.setText(name);
        ImageLoader.getInstance().displayImage(itemUrl, imageView_artist);
        artistsAdapter = new ArtistsAdapter(getActivity(), listView, rid, itemUrl);
        listView.setAdapter(artistsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position counts the header, and the ListView's wrapping adapter maps it back
                // to the adapter's rows.
                JSONObject song = (JSONObject) parent.getItemAtPosition(position);
                // The header, the footer and the section row carry no track.
                if (song == null || !song.has("rcode")) {
                    return;
                }
                try {
                    Config1.sourceType = "artist";
                    Config1.sourceId = song.getString("rcode");
                } catch (JSONException e) {
                }
                // This is the same path as a recommendation tapped in the player. The track is
                // written to the Player table, and isNormalPlayPress stops addSong from reading
                // the Radio table. The queue is reloaded and index 0 plays.
                Config1.insertData(getActivity(), song, "Player", "0");
                Config1.isNormalPlayPress = true;
                // The cast relies on the host activity holding the player fragment in
                // R.id.fragmentRight.
                PlayerActivity playerActivity = (PlayerActivity) getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.fragmentRight);
                playerActivity.addSong();
                playerActivity.playSong(0);
            }
        });

        // The fragment instance and artistReply outlive its view. On return from the back stack,
        // the page is rebuilt from the stored reply without another request.
        if (artistReply == null) {
            getArtistInfo();
        } else {
            progressBar1.setVisibility(View.GONE);
            showArtist();
        }
        Config1.isback = true;
        return view;
    }

    /**
     * getArtistInfo (83): artist {artist, image}, tracks [Track] and similarArtist [Artist].
     */
    private void getArtistInfo() {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("83");
        params.put("artistid", rid);
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        params.put("iformat", "jpg");
        params.put("utype", "rtsp");
        params.put("aformat", "m4a");
        params.put("quality", Config1.quality);
        VolleyRequest.RequestJsonToServer(getActivity(), params, "getArtistInfo", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // getActivity() is null once the fragment is detached. The reply is then dropped
                // and artistReply stays unset, so the next view creation asks again.
                if (getActivity() == null) {
                    return;
                }
                progressBar1.setVisibility(View.GONE);
                try {
                    if (result.getInt("code") == 0) {
                        // Stored only on code 0, so onCreateView never reuses a failed reply.
                        artistReply = result;
                        showArtist();
                    } else {
                        textView_artist.setText(result.getString("message"));
                    }
                } catch (JSONException e) {
                    textView_artist.setText(getString(R.string.unknownMsg));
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

    private void showArtist() {
        try {
            // Any missing key throws to the catch below, which puts the generic message in the
            // name. Rows added before the throw stay.
            JSONObject artist = artistReply.getJSONObject("artist");
            name = artist.getString("artist");
            String image = artist.getString("image");
            textView_artist.setText(name);
            ImageLoader.getInstance().displayImage(image, imageView_artist);
            // onCreateOptionsMenu builds the title from name, so invalidating the menu shows the
            // reply's artist name.
            getActivity().invalidateOptionsMenu();

            JSONArray tracks = artistReply.getJSONArray("tracks");
            ArrayList<JSONObject> songs = new ArrayList<JSONObject>();
            for (int i = 0; i < tracks.length(); i++) {
                songs.add(tracks.getJSONObject(i));
            }
            if (songs.size() > 0) {
                // Added only when there are tracks, so an artist with none gets no "Top Songs" row
                // and no play all.
                artistsAdapter.addSeparatorItem(getString(R.string.artist_top_songs), 0);
                artistsAdapter.addItem(songs);
                button_play_all.setVisibility(View.VISIBLE);
            }

            JSONArray similar = artistReply.getJSONArray("similarArtist");
            if (similar.length() > 0) {
                similarTitle.setVisibility(View.VISIBLE);
                // The similar artists sit in the list's footer, so their rows are laid out here
                // rather than in a list of their own.
                SimlarArtistAdapter similarAdapter = new SimlarArtistAdapter(getActivity(), listView, similar);
                for (int i = 0; i < similarAdapter.getCount(); i++) {
                    // Each getView call gets no view to reuse and builds a fresh row. For example,
                    // four similar artists add four children to similarLayout.
                    similarLayout.addView(similarAdapter.getView(i, null, similarLayout));
                }
            }
        } catch (JSONException e) {
            textView_artist.setText(getString(R.string.unknownMsg));
        }
    }

    /**
     * A row's option "go to artist" leaves the row's index in Config1.gotoArtist_indexid; that
     * artist's page opens when this screen shows again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // -1 means no artist is pending. Any other value is an index into artistsAdapter.
        if (Config1.gotoArtist_indexid != -1) {
            try {
                // A stale index or an unreadable row is caught below and only logged.
                Config1.openArtistOf(getActivity(), artistsAdapter.getItem(Config1.gotoArtist_indexid));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Gets the current name: the bundle's before the reply arrives, the artist's after.
        Config1.setTitleMenu(this, menu, inflater, name);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Config1.unregisterBroadcast(getActivity(), "NewArtistPage");
    }
}
