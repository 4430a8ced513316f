/*
 * Adapts a list of video JSON objects to a two-column grid, where each list row holds a left and a
 * right cell. getCount returns half the number of videos, rounded up, and getView maps row pos to
 * video indices pos*2 and pos*2+1. Each cell shows a title, a duration and a thumbnail, and is
 * tagged with its video index. A tap reads that tag back and opens either the login screen or the
 * video player, depending on Config1's login flag and user id. The context must be a
 * FragmentActivity, because both the click handler and changeFragment cast it.
 */
package com.sydetix.beats.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.LoginActivity_New;
import com.sydetix.beats.R;
import com.sydetix.beats.YouTubeVideoActivity;
import com.sydetix.beats.util.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomVideoList extends BaseAdapter {
	private Utilities utils;
	private LayoutInflater mInflater;
	public ArrayList<JSONObject> songArraylist;

	public static ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();
	
	/**
	 * Per instance, so each adapter uses the context it was built with. Click handling and
	 * changeFragment cast it to FragmentActivity.
	 */
	private Context mContext;

	/**
	 * Videos per grid row. getCount divides by it and getView multiplies by it, while getView
	 * itself fills only a left and a right cell.
	 */
	int colCount=2;

	SharedPreferences prefs;


	public CustomVideoList(Context context, ArrayList<JSONObject> songArraylist1) {
		mInflater = LayoutInflater.from(context);
		this.songArraylist = songArraylist1;
		mContext = context;
		utils = new Utilities();
		// Runs once per adapter, before getView fetches thumbnails through
		// ImageLoader.getInstance().
		Config1.IntializeImageLoaderInstance(mContext);
		prefs = mContext.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		
	}

	@Override
	public int getCount() {
		int items = 0;
		if (songArraylist.size() > 0) {
			try {
				items = songArraylist.size();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		// Rows needed for items videos at colCount per row, rounded up. For example, 5 videos give
		// 5/2 = 2 with remainder 1, so 3 rows; 4 videos give 2 rows; an empty list gives 0.
		return items % colCount == 0 ? items / colCount : items / colCount + 1;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the row position itself, not a JSON object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		mContext.getResources();
		final ViewHolder holder;

		// A recycled view is reused only if it carries a ViewHolder tag. Otherwise a new row is
		// inflated, and its cell widths and its click and touch listeners are set here once, not
		// on every bind.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = mInflater.inflate(R.layout.row_videolistt, null);
			holder = new ViewHolder();

			holder.home_row_layout = (LinearLayout) convertView.findViewById(R.id.home_row_layout);
			holder.banner = (ImageView) convertView.findViewById(R.id.banner_btn_id);
			holder.txt_name1 = (TextView) convertView.findViewById(R.id.name_id);
			holder.txt_name2 = (TextView) convertView.findViewById(R.id.name_id2);

			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.duration2 = (TextView) convertView.findViewById(R.id.duration2);

			holder.leftImage = (ImageView) convertView.findViewById(R.id.leftImage);
			holder.righttImage = (ImageView) convertView.findViewById(R.id.rightImage);

			holder.rightItemLayout = (RelativeLayout) convertView.findViewById(R.id.rightitem_id);
			holder.leftItemLayout = (RelativeLayout) convertView.findViewById(R.id.leftitem_id);

			holder.leftItemLayout.getLayoutParams().width = Config1.width_twovideocolumn;
			holder.rightItemLayout.getLayoutParams().width = Config1.width_twovideocolumn;

			holder.leftItemLayout.setOnClickListener(videoclickListener);
			holder.rightItemLayout.setOnClickListener(videoclickListener);
			holder.leftItemLayout.setOnTouchListener(mChangeAlphaListener);
			holder.rightItemLayout.setOnTouchListener(mChangeAlphaListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			holder.home_row_layout.setVisibility(View.VISIBLE);

			// Row pos covers videos pos*2 and pos*2+1. For example, row 2 of a 5-video list shows
			// video 4 on the left and hides the right cell, since index 5 is not below the size.
			int left_poistion = pos * colCount;

			// An index past the end makes the cell INVISIBLE rather than GONE, so the other cell
			// keeps its place in the row.
			if (songArraylist.size() > left_poistion) {
				holder.leftItemLayout.setVisibility(View.VISIBLE);
				// getString throws on a missing title, and the outer catch then skips the rest of
				// this row's binding.
				String title = songArraylist.get(left_poistion).getString("title");
				holder.txt_name1.setText(title);
				// The tag carries the video index that videoclickListener parses back on a tap.
				holder.leftItemLayout.setTag(left_poistion);

				// duration is read in seconds, or 0 if missing via optInt, and scaled to
				// milliseconds for milliSecondsToTimer; 95 becomes 95000.
				int time = songArraylist.get(left_poistion).optInt("duration") * 1000;
				holder.duration.setText(utils.milliSecondsToTimer(time));

				holder.leftImage.getLayoutParams().height = Config1.height_twovideocolumn;

				try {
					// The default artwork is set before the thumbnail is requested, so a recycled
					// cell does not keep the previous video's picture. The URL is
					// Config1.youtuble_url formatted with the videoId.
					holder.leftImage.setImageResource(R.drawable.video_default_artwork);
					String carousel_image = String.format(Config1.youtuble_url, songArraylist.get(left_poistion).getString("videoId"));
					ImageLoader.getInstance().displayImage(carousel_image, holder.leftImage);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				holder.leftItemLayout.setVisibility(View.INVISIBLE);
			}

			if (songArraylist.size() > (left_poistion + 1)) {
				holder.rightItemLayout.setVisibility(View.VISIBLE);
				String title = songArraylist.get(left_poistion + 1).getString("title");
				holder.txt_name2.setText(title);

				// Same tagging as the left cell, one index further.
				holder.rightItemLayout.setTag((left_poistion + 1));

				int time = songArraylist.get(left_poistion + 1).optInt("duration") * 1000;

				holder.duration2.setText(utils.milliSecondsToTimer(time));

				holder.righttImage.getLayoutParams().height = Config1.height_twovideocolumn;

				try {
					holder.righttImage.setImageResource(R.drawable.video_default_artwork);
					String carousel_image = String.format(Config1.youtuble_url, songArraylist.get(left_poistion + 1).getString("videoId"));
					ImageLoader.getInstance().displayImage(carousel_image, holder.righttImage);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				holder.rightItemLayout.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return convertView;
	}

	View.OnClickListener videoclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			 // The tag set in getView is the index into songArraylist.
			 int pos = Integer.parseInt(v.getTag().toString());
			// Stays empty if the video has no videoId, in which case the player is started with an
			// empty id.
			String  videoId = "";
			try {
				videoId = songArraylist.get(pos).getString("videoId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When video login is required and the user id is "0", the login screen opens instead
			// of the player.
			if (Config1.isVideoLoginRequired && Config1.userId.equals("0")) {
				Intent mIntent = new Intent(mContext, LoginActivity_New.class);
				mContext.startActivity(mIntent);
				Config1.pushActivityFragmentActivityTrasaction((FragmentActivity) mContext);
			} else {
				Intent youtube= new Intent(mContext, YouTubeVideoActivity.class);
				youtube.putExtra("VideoId", videoId);
				mContext.startActivity(youtube);
				Config1.pushActivityFragmentActivityTrasaction((FragmentActivity) mContext);
			}

		}
	};
	
	
	/**
	 * Replaces the fragment in R.id.fragmentLeft, adds the change to the back stack only when
	 * backstack is true, and then sets Config1.isback. The cast means the context must be a
	 * FragmentActivity.
	 */
	void changeFragment(Fragment targetFragment, Boolean backstack) {

		FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
		if (backstack) {
			transaction.addToBackStack(null);
		}
		transaction.replace(R.id.fragmentLeft, targetFragment);
		transaction.commit();

		Config1.isback = true;

	}

	/**
	 * Caches a row's views so that a recycled row skips findViewById. It is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		TextView txt_name1, txt_name2, duration, duration2;
		ImageView banner, leftImage, righttImage;
		RelativeLayout rightItemLayout, leftItemLayout;
		LinearLayout home_row_layout;

	}

	/**
	 * Passes false to Config1.changeAlpha while a finger is down or moving, and true on any other
	 * action such as up or cancel. Returning false leaves the event unconsumed, so the cell's
	 * click listener still fires.
	 */
	private View.OnTouchListener mChangeAlphaListener = new View.OnTouchListener() {
		
		
		 @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override public boolean
		 onTouch(View v, MotionEvent event) { if (event.getAction() !=
		 MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE)
		 { Config1.changeAlpha(v, true); }
		 else { Config1.changeAlpha(v, false); }
		 
		 return false; }
		 
	};
}
