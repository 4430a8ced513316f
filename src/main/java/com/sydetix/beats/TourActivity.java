/*
 * Shows a swipeable tour of image pages with a dot indicator, then leaves either into
 * BaseFragmentActivity or back to the previous screen. The route depends on the shared flag
 * Config1.isPush: when it is set, both the continue button and the back key clear it, start
 * BaseFragmentActivity with the push transition and finish; otherwise the activity simply finishes
 * with the back transition. The inner adapter builds each page from a drawable id in picArray. On
 * destroy the activity empties the "clear_cache" preferences and deletes the app cache directory
 * recursively.
 */
package com.sydetix.beats;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetix.beats.tracking.TrackerData;

import java.io.File;
import java.util.ArrayList;

public class TourActivity extends AppCompatActivity {
/**
 * Drawable resource ids, one per page; the adapter's page count is this list's size and page n
 * shows picArray.get(n).
 */
ArrayList<Integer> picArray = new ArrayList<Integer>();
	
	RelativeLayout bottom_layout;

	/**
	 * Errors from the recursive delete are swallowed, so the caller gets no signal whether the
	 * cache was removed.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} 
		catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first: every child is removed before its parent, and the first child that
	 * cannot be deleted stops the walk with false, leaving later siblings and the directory in
	 * place. A plain file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}  

	@Override
	protected void onDestroy(){
	     // Mode 0 is MODE_PRIVATE; clear() and commit() empty this preferences file synchronously
	     // before the cache is trimmed.
	     SharedPreferences settings = getSharedPreferences("clear_cache", 0);
         settings.edit().clear().commit();
         trimCache(this);
         System.gc();
         Config1.isBack=true;
			super.onDestroy();
	}   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config1.setStatusBarColor(this);
		setContentView(R.layout.horizontal);
		TrackerData.InsertFlurryLog("TOUR");
		// Fills the shared Config1 details when either OCID or myVersion is still empty, so the
		// Config1 calls below have them.
		if(Config1.OCID.equals("")||Config1.myVersion.equals("")){
			Config1.setInformation(this);
		}
		
		SharedPreferences sp = getSharedPreferences("Setting", 0);
		RelativeLayout rl_b = (RelativeLayout)findViewById(R.id.relativeLayout1);
		rl_b.setBackgroundColor(Color.parseColor(Config1.TheameColor));
		
		
		
		final Button button_countinue_app = (Button)findViewById(R.id.button_countinue_app);
		button_countinue_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same routing as onBackPressed: a pending isPush is consumed (set false) so the
				// next exit takes the plain back path.
				if(Config1.isPush)
				{
					Config1.isPush = false;
					Intent intent = new Intent(TourActivity.this, BaseFragmentActivity.class);
					startActivity(intent);
					Config1.pushActivityTrasaction(TourActivity.this);
					finish();
				}
				else
				{
				finish();
				Config1.backActivityTrasaction(TourActivity.this);
				}
				
			}
		});
		button_countinue_app.setOnTouchListener(new View.OnTouchListener() {
				
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					
					// Text turns black while the finger is down or moving and red on any other
					// action, such as up or cancel.
					if (event.getAction() == MotionEvent.ACTION_DOWN|| event.getAction() == MotionEvent.ACTION_MOVE) {
						
						
						button_countinue_app.setTextColor(Color.BLACK);
					} 
					else {
						
						button_countinue_app.setTextColor( ContextCompat.getColor(getApplicationContext(), R.color.red));
					}

					// Returning false leaves the event unconsumed, so the button keeps its normal
					// press handling and the click listener above still fires.
					return false;
				}
			});
		
		ActionBar mActionBar = getSupportActionBar();
		LayoutInflater mInflater = getLayoutInflater();
		ViewGroup mCustomView = (ViewGroup) mInflater.inflate(R.layout.action_bar_tour, null);

		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(false);
		
		Config1.actionBarPPadding(this, mCustomView);

		
		mActionBar.setCustomView(mCustomView);
		
		TextView textView_nav_title = (TextView)findViewById(R.id.textView_nav_title);
		textView_nav_title.setText(getString(R.string.title_activity_tour));
		
		mActionBar.hide();
		// The layout tinted with the theme colour above is hidden here, so the tint is not visible
		// on this screen.
		rl_b.setVisibility(View.GONE);
		mActionBar.show();

		CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mCustomPagerAdapter);
		CirclePageIndicator circlePageIndicator=(CirclePageIndicator)findViewById(R.id.indicator);
		circlePageIndicator.setViewPager(mViewPager);
		circlePageIndicator.setSnap(true);	
	
		
	}

	class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return picArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by their root view, since instantiateItem returns the inflated
			// view itself as the key; this cast, like the one in destroyItem, requires
			// pager_item's root to be a LinearLayout.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// attachToRoot is false so the page is added explicitly with addView below; the pager
			// expects instantiateItem to add the page to the container itself.
			View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
			imageView.setImageResource(picArray.get(position));

			
			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		
			// Sets the shared Config1.isback flag on every back press, whichever route follows.
			Config1.isback = true;
		
		if(Config1.isPush)
		{
			Config1.isPush = false;
			Intent intent = new Intent(TourActivity.this, BaseFragmentActivity.class);
			startActivity(intent);
			Config1.pushActivityTrasaction(this);
			finish();
		}
		else
		{
		super.onBackPressed();
		Config1.backActivityTrasaction(this);
		}
	}
	
	
	public void onPause(){
		// The Config1 hook runs before super.onPause, and in onStop both tracking calls come
		// before super.onStop; onStart makes its calls after super.onStart, in reverse order.
		new Config1().onPauseCustome(this);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		TrackerData.onStopSession_Flurry(this);
		new Config1().onStopCustome(this);
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		new Config1().onStartCustome(this);
		TrackerData.onStartSession_Flurry(this);
	}
	
	protected void onResume(){
		super.onResume();
	}
}
