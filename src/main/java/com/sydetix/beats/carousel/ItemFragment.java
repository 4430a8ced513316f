/*
 * Fragment for one carousel page: it reloads the song list from the database, picks the entry at
 * its pager position and shows its title and cover. newInstance packs position and scale into the
 * arguments that onCreateView reads back. Which table is read depends on Config1's offline and
 * radio flags. The cover comes from a saved <rcode>.jpg in the app's files directory when present,
 * else from its URL through the image loader. Tapping the cover moves PlayerActivity's pager to
 * this page and plays that song.
 */
package com.sydetix.beats.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.DatabaseHelper;
import com.sydetix.beats.PlayerActivity;
import com.sydetix.beats.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ItemFragment extends Fragment {
	/**
	 * 
	 * this class provide to get each fragment itself containing their own
	 * individual data related to one particular position of the pager
	 */

	int postion;
    ArrayList<HashMap<String, String>> songsList;


    public static Fragment newInstance(Context context, int pos,
                                       float scale) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        b.putFloat("scale", scale);
        return Fragment.instantiate(context,
                ItemFragment.class.getName(), b);
    }

    @SuppressLint("SetTextI18n")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container there is nowhere to attach the view, so no view is built.
        if (container == null) {
            return null;
        }
        postion = this.getArguments().getInt("position");
        float scale = this.getArguments().getFloat("scale");
        songsList = new ArrayList<HashMap<String, String>>();
            DatabaseHelper db = new DatabaseHelper(getActivity());
            db.openDataBaseForRead();
            // Offline mode reads the Offline_new table, filtered by "1" for user types "3" and "4"
            // and by "All" for any other type.
            if(Config1.isOffline){
                if ( Config1.subscriptionUserType.equals("3") || Config1.subscriptionUserType.equals("4") )
                    songsList =   db.fetchOfflineData ("Offline_new","1");
                else
                    songsList =   db.fetchOfflineData("Offline_new","All");
            }else if(Config1.isRadio && !Config1.isNormalPlayPress) {
                songsList = db.fetchPlayerData("Radio");
                int count = songsList.size();
                //reset the radio flag and fall back to the player table
                if (count == 0) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("isRadio", false).commit();
                    Config1.isRadio = false;
                    songsList = db.fetchPlayerData("Player");
                }
            }else
                songsList = db.fetchPlayerData("Player");

            db.close();

        // Square cover side from the screen height: with img_height 900 it is 500 px when ppi
        // exceeds 1.0, else 900/2.58 truncated to 348.
        double size = (Config1.ppi > 1.0) ? (double)Config1.img_height/1.8 : (double)Config1.img_height/2.58;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)size, (int)size);
        LinearLayout l = (LinearLayout) inflater.inflate(
                R.layout.fragment_image, container, false);

        CarouselLinearLayout root = (CarouselLinearLayout) l
                .findViewById(R.id.root_container);
        ImageView img = (ImageView) l.findViewById(R.id.pagerImg);
        img.setLayoutParams(params);
        TextView tv = (TextView) l.findViewById(R.id.textView_songname1);

        // An out-of-range position throws inside the try, leaving the title and image as the
        // layout defines them.
        if (songsList !=null && songsList.size() > 0 && songsList.size()<=PlayerActivity.songsList.size()) {
            try {
                String title = songsList.get(postion).get("title");
                String img_url = songsList.get(postion).get("image");
                tv.setText(title);
                String downloadedImagePath = getActivity().getFilesDir().getAbsolutePath() + File.separator + songsList.get(postion).get("rcode") + ".jpg";
                File downloadedImageFile = new File(downloadedImagePath);
                // The default artwork shows until the file decode or the remote load replaces it.
                img.setImageResource(R.drawable.default_artwork);
                if (downloadedImageFile.exists()) {
                    // Each page built here overwrites the shared notification cover path and
                    // isBitmap flag, so the last page created decides them.
                    Config1.notificationCoverImagePath = downloadedImagePath;
                    Config1.isBitmap = true;

                    Bitmap bitmap = BitmapFactory.decodeFile(downloadedImageFile.getAbsolutePath());
                    img.setImageBitmap(bitmap);
                } else {
                    Config1.isBitmap = false;
                    Config1.notificationCoverImagePath = img_url;
                    Config1.IntializeImageLoaderInstance(getActivity());
                    ImageLoader.getInstance().displayImage(img_url, img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PlayerActivity.pager.setCurrentItem(postion);
                PlayerActivity.playSong(postion, getActivity());
            }
        });

        // here we restore the existing scale of the view that may be lost
        // because of a
        // detach or something
        root.setScaleBoth(scale);
        return l;
    }
}
