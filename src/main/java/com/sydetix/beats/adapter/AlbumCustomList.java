/*
 * Binds album search results to list rows and turns taps into navigation or playback. getView
 * reuses rows and only retags them with their position, so the two listeners, created once per
 * adapter, read that tag to find the album in songArraylist. A row tap pushes a SongListFragment
 * for the album onto the host activity's back stack. A play-button tap asks SongPlay to fetch and
 * play the album's tracks. The context passed in must be a FragmentActivity, because both the
 * tracker and the fragment transaction cast it to one.
 */
package com.sydetix.beats.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.SongListFragment;
import com.sydetix.beats.SongPlay;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Album search results, one album (albumid, title, artist, image) per row. A tap opens the
 * album's tracks; the play button plays the album.
 */
public class AlbumCustomList extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The caller's list, kept by reference.
     */
    public ArrayList<JSONObject> songArraylist;
    private Context mContext;
    /**
     * Search text that produced these results; it becomes the first part of the tracking label of
     * an album tap.
     */
    String toSearch = "";

    public AlbumCustomList(Context context, Handler handler, ArrayList<JSONObject> arraylist, ListView listView,
                           String search_text) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        songArraylist = arraylist;
        toSearch = search_text;
        Config1.IntializeImageLoaderInstance(context);
    }

    @Override
    public int getCount() {
        return songArraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return songArraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners are attached only when a row is first inflated; a recycled row keeps them, and
        // only its tags change below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_album_list, null);
            convertView.setOnClickListener(mOnOpenClickListener);
            convertView.findViewById(R.id.play_btn_id).setOnClickListener(mOnPlayClickListener);
        }
        // Both tags carry the current position, so a row recycled from position 2 to position 14
        // now opens and plays album 14. The play button needs its own tag because its click
        // reaches a different listener than the row's.
        convertView.setTag(position);
        convertView.findViewById(R.id.play_btn_id).setTag(position);
        JSONObject album = songArraylist.get(position);
        try {
            ((TextView) convertView.findViewById(R.id.textAlbumName)).setText(album.getString("title"));
            ((TextView) convertView.findViewById(R.id.artistName)).setText(album.getString("artist"));
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewAlbumArt);
            // The default art goes in first so that a recycled row does not show the previous
            // album's cover while the new image loads.
            imageView.setImageResource(R.drawable.default_artwork);
            ImageLoader.getInstance().displayImage(album.getString("image"), imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private View.OnClickListener mOnOpenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network the album screen is not opened; only a message box is shown.
            if (!Network.HaveNetworkConnection(mContext)) {
                new AlertBoxUtil().messageAlert(mContext, mContext.getString(R.string.network_title),
                        mContext.getString(R.string.network_message));
                return;
            }
            JSONObject album = songArraylist.get((Integer) v.getTag());
            try {
                // The event label joins the search text and the album title, e.g. search "love"
                // and album "Album One" give "love - Album One".
                new TrackerData((FragmentActivity) mContext).sendGoogleAnalyticEvent(Config1.ayc_prifix + "Search",
                        "click_album", toSearch + " - " + album.getString("title"), -1L);
                // These arguments make SongListFragment list an album: TYPE is "album", RID holds
                // the album id, ITEM_URL holds the cover, and ID is fixed at "0".
                Bundle bundle = new Bundle();
                bundle.putString("ITEM_URL", album.getString("image"));
                bundle.putString("TYPE", "album");
                bundle.putString("RID", album.getString("albumid"));
                bundle.putString("ID", "0");
                bundle.putString("Name", album.getString("title"));
                SongListFragment songList = new SongListFragment();
                songList.setArguments(bundle);
                FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext).getSupportFragmentManager()
                        .beginTransaction();
                // The album list takes the place of whatever fragment occupies fragmentLeft in the
                // host activity.
                fragmentTransaction.replace(R.id.fragmentLeft, songList);
                // Back returns to these results.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                Config1.isback = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener mOnPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String albumid = songArraylist.get((Integer) v.getTag()).getString("albumid");
                // Playback goes straight through SongPlay with the album id and the getAlbumTrack
                // request, without opening the album screen; a row without albumid plays nothing.
                new SongPlay().GetSongList(mContext, albumid, "albumid", "13", false, false, "getAlbumTrack");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
