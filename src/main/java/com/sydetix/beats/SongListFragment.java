/*
 * Loads up to 1000 tracks for one list in a single request chosen by type, fills the songs list
 * that CustomSongList displays, and plays either one tapped row or the whole reply. onCreateView
 * reads type, rid, name and itemUrl from the arguments before getSongList builds the request from
 * them. A successful non-empty reply is kept in listReply, which shows play all and skips the
 * reload when the view is recreated. onCreate and onDestroy register and unregister the "SongList"
 * broadcast as a pair.
 */
package com.sydetix.beats;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.adapter.CustomSongList;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Track list of one album, playlist, genre or artist, all tracks, or the caller tunes. TYPE picks
 * the request and RID is the id it carries: album, playlist and genre ask for their own tracks,
 * "track" and "crbt" ask getTrackList and every artist type (artist, top, single, featured) asks
 * getArtistTrack, each with TYPE as etype. A push opens it without arguments; the launching
 * intent's extras carry the same keys then.
 */
public class SongListFragment extends Fragment {

    /**
     * Handed to the adapter and bound to the thread that creates the fragment.
     */
    Handler mHandler = new Handler();
    ListView listView;
    ProgressBar progressBar1;
    TextView textView_no_data;
    Button button_play_all;
    CustomSongList songListAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced; row positions index into it.
     */
    private ArrayList<JSONObject> songs = new ArrayList<JSONObject>();
    /**
     * The list reply, kept for play all.
     */
    JSONObject listReply;
    /**
     * Reset from the arguments on every onCreateView; a missing key leaves an empty string.
     */
    String type = "", rid = "", name = "", itemUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config1.registerBroadcast(getActivity(), "SongList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        setHasOptionsMenu(true);

        // Arguments take priority over the activity's extras; one of the two must be present, or
        // the getString calls below throw NullPointerException.
        Bundle bundle = getArguments() != null ? getArguments() : getActivity().getIntent().getExtras();
        type = bundle.getString("TYPE", "");
        rid = bundle.getString("RID", "");
        name = bundle.getString("Name", "");
        itemUrl = bundle.getString("ITEM_URL", "");

        new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Song List");

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        textView_no_data = (TextView) view.findViewById(R.id.textView_no_data_found);
        listView = (ListView) view.findViewById(R.id.listView1);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewAlbumArt);
        // An empty ITEM_URL hides the art view.
        if (itemUrl.length() > 0) {
            Config1.IntializeImageLoaderInstance(getActivity());
            ImageLoader.getInstance().displayImage(itemUrl, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        button_play_all = (Button) view.findViewById(R.id.imageView_play_all);
        button_play_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loaded reply goes to SongPlay as it is: the Player table is replaced by
                // these tracks and the first one plays.
                ProgressDialogClass.showProgressDialog(getActivity(), getString(R.string.playing));
                new SongPlay().playAction(getActivity(), false, false, listReply, true);
            }
        });

        // Artist lists show each track's album; the other lists show its artist.
        boolean isArtistList = isArtistType();
        // The mode is 0 for artist lists and 1 otherwise, and the last flag is true only for crbt;
        // for example, type "top" gives 0 and type "genre" gives 1.
        songListAdapter = new CustomSongList(getActivity(), mHandler, songs, listView,
                isArtistList ? 0 : 1, type.equalsIgnoreCase("crbt"));
        listView.setAdapter(songListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // If the row has no rcode, sourceId keeps its earlier value and playback still
                    // goes ahead.
                    Config1.sourceType = type;
                    Config1.sourceId = songs.get(position).getString("rcode");
                } catch (JSONException e) {
                }
                // The row is written to the Player table with "0", then the PlayerActivity
                // fragment in fragmentRight adds the song and plays index 0; that fragment must be
                // present in the activity's layout.
                Config1.insertData(getActivity(), songs.get(position), "Player", "0");
                Config1.isNormalPlayPress = true;
                PlayerActivity playerActivity = (PlayerActivity) getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.fragmentRight);
                playerActivity.addSong();
                playerActivity.playSong(0);
            }
        });

        // The fragment keeps its tracks on the back stack, so returning shows them again.
        if (listReply == null) {
            getSongList();
        } else {
            button_play_all.setVisibility(View.VISIBLE);
        }
        Config1.isback = true;
        return view;
    }

    /**
     * Names are compared ignoring case, so artist, top, single and featured, and also any unknown
     * or empty type, count as artist lists.
     */
    private boolean isArtistType() {
        return !type.equalsIgnoreCase("album") && !type.equalsIgnoreCase("playlist")
                && !type.equalsIgnoreCase("genre") && !type.equalsIgnoreCase("track")
                && !type.equalsIgnoreCase("crbt");
    }

    /**
     * Picks the request code, the id key and the server method from type, then sends one request
     * with start 0 and limit 1000. For example, type "crbt" with rid "7" sends genreid=7 and
     * etype=crbt to getTrackList.
     */
    private void getSongList() {
        Map<String, String> params;
        String key, callMethod;
        if (type.equalsIgnoreCase("album")) {
            params = CreateRequestClass.CreateMapRequest("13");
            key = "albumid";
            callMethod = "getAlbumTrack";
        } else if (type.equalsIgnoreCase("playlist")) {
            params = CreateRequestClass.CreateMapRequest("25");
            key = "playlistid";
            callMethod = "getPlayListTracks";
        } else if (type.equalsIgnoreCase("genre") || type.equalsIgnoreCase("track")
                || type.equalsIgnoreCase("crbt")) {
            params = CreateRequestClass.CreateMapRequest("21");
            key = "genreid";
            callMethod = "getTrackList";
        } else {
            params = CreateRequestClass.CreateMapRequest("17");
            key = "artistid";
            callMethod = "getArtistTrack";
        }
        params.put(key, rid);
        // genre, track and crbt share genreid and getTrackList, so etype is the only field that
        // tells those three requests apart.
        params.put("etype", type);
        params.put("size", Config1.size);
        params.put("network", Config1.NetworkType);
        params.put("iformat", "jpg");
        params.put("utype", "rtsp");
        params.put("aformat", "m4a");
        params.put("quality", Config1.quality);
        params.put("start", "0");
        params.put("limit", "1000");

        progressBar1.setVisibility(View.VISIBLE);
        VolleyRequest.RequestJsonToServer(getActivity(), params, callMethod, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The reply can arrive after the fragment is detached; getActivity() is null then,
                // and the views are left untouched.
                if (getActivity() == null) {
                    return;
                }
                progressBar1.setVisibility(View.GONE);
                try {
                    // Code 0 means success; any other code shows the server's message in the
                    // no-data text.
                    if (result.getInt("code") == 0) {
                        JSONArray tracks = result.getJSONArray("tracks");
                        // Cleared first, so a second load replaces the rows instead of appending
                        // duplicates.
                        songs.clear();
                        for (int i = 0; i < tracks.length(); i++) {
                            songs.add(tracks.getJSONObject(i));
                        }
                        // listReply is kept only when there is at least one track, so after an
                        // empty reply play all stays hidden and the next onCreateView requests the
                        // list again.
                        if (songs.size() > 0) {
                            listReply = result;
                            button_play_all.setVisibility(View.VISIBLE);
                        } else {
                            textView_no_data.setVisibility(View.VISIBLE);
                        }
                        songListAdapter.notifyDataSetChanged();
                    } else {
                        textView_no_data.setText(result.getString("message"));
                        textView_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply missing code, tracks or message ends up here.
                    textView_no_data.setText(getString(R.string.unknownMsg));
                    textView_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Same detach check as onSuccess before touching the views.
                if (getActivity() != null) {
                    progressBar1.setVisibility(View.GONE);
                    Config1.showJsonError(getActivity(), error, false);
                }
            }
        });
    }

    /**
     * A row's option "go to artist" leaves its index in Config1.gotoArtist_indexid; the artist
     * page opens when this screen shows again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // -1 means no row has asked to open its artist.
        if (Config1.gotoArtist_indexid != -1) {
            try {
                // An index beyond the loaded songs, for example before the list has arrived, is
                // caught and only logged.
                Config1.openArtistOf(getActivity(), songs.get(Config1.gotoArtist_indexid));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu title is the list name from the Name argument.
        Config1.setTitleMenu(this, menu, inflater, name);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate with the same "SongList" tag.
        Config1.unregisterBroadcast(getActivity(), "SongList");
    }
}
