/*
 * Shows a paged list of one user's collab karaoke recordings and opens a tapped one in
 * VideoPlayerActivity. Rows first come from a JSON file cache keyed by user, event and country,
 * which is read in onActivityCreated. Each time the tab becomes visible, the cached rows are
 * rendered and page one of getKaraokeInfo is requested, and that response may replace both the
 * rows and the cache file. Scrolling down near the end raises start by the page size and appends
 * the next page to the same getResult list the adapter shows. canLoadMoreData is false while a
 * paging request is out, and isLoading is true only after a response that returned tracks.
 */
package com.sydetix.beats.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.BaseFragmentActivity;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.R;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.VideoPlayerActivity;
import com.sydetix.beats.adapter.UserProfileSoloCollabAdapter;
import com.sydetix.beats.interfacee.FollowUnFollowCount;
import com.sydetix.beats.json.internal.ReadWriteJsonFileUtils;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileCollabFragment extends Fragment {
	
	String userId;
	ImageButton imageButton_info;
	
	
	MyOnClickListener myOnClickListener;
	
	
	/**
	 * Offset of the first row to request. It grows by sLimit for each page and is rolled back when
	 * a paging request fails or returns a non-zero code.
	 */
	int start =0;
	ImageLoader imageLoader;
	public static boolean isFinish =false;
	
	ImageView  full_blur;
	String sEType="2";
	String sEventID = "240";
	String sTab="1";
	/**
	 * Page size, sent as limit and also used as the step for start, so it must stay a parsable
	 * integer.
	 */
	String sLimit ="31";
	String trackid="";
	int totalItemCount =1,visibleItemCount,firstVisiblesItems=0;
	/**
	 * The scroll listener pages only while current_page < totalPages; with 0 and 1 as set here,
	 * that check passes.
	 */
	int totalPages = 1;
	int current_page = 0;
	
	LinearLayoutManager llm;
	UserProfileSoloCollabAdapter scAdapter;
	RecyclerView rv;
	public float ppi ;
	
	/**
	 * False only from the moment a paging request is started until its response or parseJson sets
	 * it back to true.
	 */
	boolean canLoadMoreData = true;
	private Handler mHandler = new Handler();
	/**
	 * Rows shown by the adapter. The cache load, paging appends and the first-visit refresh all
	 * work on this list, and onDetach sets it to null.
	 */
	private ArrayList<JSONObject> getResult = new ArrayList<JSONObject>();

	String lastUserType = "0";
	String ScreenName = "KaraokeSongs";

	ProgressBar progressBar1;
	JSONObject infoOBJ;
	FollowUnFollowCount cauntCallback;
	
	
	/**
	 * With the no-argument constructor, cauntCallback stays null and the success handler skips the
	 * follow-count callback.
	 */
	public UserProfileCollabFragment(FollowUnFollowCount cauntCallback){
		this.cauntCallback = cauntCallback;
	}
	
	public UserProfileCollabFragment(){
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		 
		super.onSaveInstanceState(outState);

		// Outside push-artist mode, userId is reloaded from the "userid" argument.
		if (Config1.isPushArtist) {
			Intent intent = this.getActivity().getIntent();
			Bundle bundle = intent.getExtras();

		} else {
			Bundle args = this.getArguments();

			if (args != null) {
				userId = args.getString("userid");

			}
		}
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new TrackerData(getActivity()).sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Karaoke UserProfile Collab Screen");

		Config1.IntializeImageLoaderInstance(getActivity());
		imageLoader = ImageLoader.getInstance();   
		
		// Screen density, kept in a public field.
		ppi = getResources().getDisplayMetrics().density;
		
		if (Config1.isPushArtist) {
			Intent intent = this.getActivity().getIntent();
			if(intent!=null){
				Bundle bundle = intent.getExtras();
			}

		} else {
			Bundle args = this.getArguments();

			if (args != null) {
				userId = args.getString("userid");

			}
		}
		
		 
		Config1.isback=true;

		
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		// Fills getResult from the cache before the tab is shown, so setListValue can render
		// cached rows without waiting for the network.
		getCacheData();

	}
	
	/**
	 * Raw cached text. It is compared with each fresh first-page response, and a null value is
	 * what allows error alerts to appear.
	 */
	String stored ="";
	private void getCacheData() {

	
		// The cache key joins the singer's id, event id "240" and country code, e.g.
		// "Karaoke_Collab" + id + "240_" + code.
		stored = new ReadWriteJsonFileUtils(getActivity()).readJsonFileData("Profle", "Karaoke_Collab"
				+ userId + sEventID
				+ "_" + Config1.countryCode);
		
		         	  
		try {
			// Loading only into an empty list keeps repeated calls from duplicating rows; a parse
			// failure leaves whatever rows were added before it.
			if(stored!=null && getResult.isEmpty()){
				
				 JSONArray result = new JSONArray(stored);
				 for (int j = 0; j < result.length(); j++) {

					 JSONObject vals = result.getJSONObject(j);
					 getResult.add(j, vals);
				 }
			}
 
		} catch (JSONException e) {
					e.printStackTrace();
		}
	}
	
	private void setListValue() {
		
		// Cached rows are shown, and the first page is requested again while no later page has been
		// loaded. Otherwise the empty list is shown and a fetch starts after 200 ms.
		if (getResult != null && getResult.size() > 0) {
			
			parseJson(getResult);
			if (start == 0) GetKaraokedata(sEventID, sEType, true, sTab);
			
		}else{
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (getActivity() != null)
						GetCachedata(sEventID, sEType, true, sTab,trackid);
				}
			}, 200);
		}
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the tab is shown, so every visit lets the next non-paging response
        // refresh the cache.
        if (isVisibleToUser) {
        		isfirstVisible = true;
        		setListValue();
        } else {
            // fragment is no longer visible
        }
    }
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profilesolocollablist, container, false);
		isFinish = false;
		
		rv = (RecyclerView)v.findViewById(R.id.rvprofile);
		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(llm);
		rv.setHasFixedSize(true);
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
	 		@Override
	 		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	 				
	 			if (dy > 0) // check for scroll down
	 		     {
	 		                 // Example: with 31 rows, first visible 22 and 5 visible, 22 + 5 = 27
	 		                 // >= 31 - 5 = 26, so the next page is requested.
	 		                 visibleItemCount = llm.getChildCount();
	 		                 totalItemCount = llm.getItemCount();
	 		                 firstVisiblesItems = llm.findFirstVisibleItemPosition();               

	 		                 // isLoading is false until a response has returned tracks, so no
	 		                 // paging happens before the first non-empty page or after an empty
	 		                 // one.
	 		                 if ( isLoading && canLoadMoreData) // check condition   
	 		                 {
	 		                     if (((visibleItemCount + firstVisiblesItems) >= totalItemCount -5)  && (current_page < totalPages))              
	 		                     {
											// Both flags drop before the request so that further
											// scroll events cannot start a second page request.
											canLoadMoreData = false;
											isLoading = false;
																	
											if (Network.HaveNetworkConnection(getActivity())) {
												// For example, start goes from 0 to 31, so the
												// request asks for rows 31 to 61.
												start = start + Integer.parseInt(sLimit);
												

												Toast.makeText(getActivity(), getString(R.string.loading_more),Toast.LENGTH_SHORT).show();
												GetKaraokedata(sEventID,
														sEType, true,sTab);

											} else {
												Toast.makeText(getActivity(),
														getString(R.string.no_network_title),
														Toast.LENGTH_SHORT).show();
												// Without a network the flags are restored and start
												// is left unchanged, so a later scroll can retry.
												canLoadMoreData = true;
												isLoading = true;
											}

	 		                     }
	 		                 }                         
	 		          }
	 		}


	 		});
		
		myOnClickListener = new MyOnClickListener(getActivity());		
		// The adapter is given the getResult list itself, so appends made while paging show up
		// after notifyDataSetChanged.
		scAdapter = new UserProfileSoloCollabAdapter(getResult, getActivity(),rv,"Collab");
		rv.setAdapter(scAdapter);
		scAdapter.setClickListener(myOnClickListener);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		 progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		
		  full_blur = (ImageView)view.findViewById(R.id.full_blur);		 
	}
	
	
	public void GetCachedata(String sEventID, String sEType, boolean withTab, String sTab,String trackId) {
	

  	  	// Renders whatever getResult holds, which may be empty, and then requests the first page.
  	  	parseJson(getResult);
										
		GetKaraokedata(sEventID, sEType, withTab,sTab);
		
	}
	
	public void GetKaraokedata(String sEventID, String sEType,boolean withTab,String sTab) {
		
	    final Context ctx = getActivity();		
	    // Captured at send time because parseJson and the finally block reset canLoadMoreData
	    // before the callbacks finish.
	    final boolean paging = !canLoadMoreData;
			
		// The spinner appears only when no rows are shown yet, so a cached list is never covered
		// by it.
		if(getResult.size() >0)
			progressBar1.setVisibility(View.GONE);
		else
			progressBar1.setVisibility(View.VISIBLE);
		
	    Map<String, String> mapparam = CreateRequestClass.CreateMapRequestUserId(sEventID, userId);
		mapparam.put("iformat", "jpg");
		mapparam.put("aformat", "m4a");
		mapparam.put("utype", "rtsp");
		mapparam.put("quality", Config1.quality);
		mapparam.put("size", Config1.size);
		mapparam.put("network", Config1.NetworkType);
		mapparam.put("limit", sLimit);
		mapparam.put("start",  start+"");
		// etype is taken from the sEType field, not from the sEType parameter.
		mapparam.put("etype", this.sEType);
		if(withTab)
			mapparam.put("tabid", sTab);
		
		final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();

		VolleyRequest
				.RequestJsonToServer(ctx, mapparam, "getKaraokeInfo", new VolleyCallback() {

					@Override

					public void onSuccess(JSONObject result) {
						try {

							// The fragment may have been detached, and onDetach nulls the fields,
							// so the response is dropped.
							if (getActivity() == null) {
								
								return;
							}

							progressBar1.setVisibility(View.GONE);
							if (result.getInt("code") == 0) {
								
								// The whole response is passed on so the host can update follow
								// counts.
								if (cauntCallback != null)
									cauntCallback.followUnFollowCount(result);
								
								JSONArray trackListArray = result.getJSONArray("tracks");

								ArrayList<JSONObject> list = new ArrayList<JSONObject>();
							
								isLoading = false;
								if (trackListArray.length() > 0) {
									isLoading = true;
								} 
								
								for (int i = 0; i < trackListArray.length(); i++) {
									list.add(trackListArray.getJSONObject(i));
									// Only paging responses are appended directly; a first-page
									// response reaches the list only through the refresh branch
									// below.
									if(!canLoadMoreData)
										getResult.add(trackListArray.getJSONObject(i));
								}
								

								String tempStoreValue = list.toString();			
								

								// The first non-paging response after the tab becomes visible replaces the
								// shown rows and the cache file, but only when its text differs
								// from the cached text.
								if (isfirstVisible && canLoadMoreData) {

									if (stored == null || !stored.equalsIgnoreCase(tempStoreValue)) {
										
										

										// The old list, which the adapter may still hold, is
										// emptied before getResult points at the fresh list;
										// parseJson then hands the new list to the adapter.
										getResult.clear();
										getResult = list;
										
										new ReadWriteJsonFileUtils(getActivity()).createJsonFileData("Profle", "Karaoke_Collab"
												+ userId + UserProfileCollabFragment.this.sEventID
												+ "_"
												+ Config1.countryCode, tempStoreValue);

										isfirstVisible = false;
									}
								}
								
								
									parseJson(getResult);
							} else {
								// A failed page undoes the start step, for example 31 back to 0,
								// and re-enables paging.
								if (paging) {
									start = start - Integer.parseInt(sLimit);
									isLoading = true;
								}

								// The alert, whose button leaves the screen, appears only when
								// there is no cached text to fall back on.
								if (stored == null) {

									alertBoxUtil.confirmationAlert(getActivity(), "",  "" + result.get("message"), new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											alertBoxUtil.release();
											
											if (getActivity() != null)
												getActivity().onBackPressed();
										}
									});

								}
							}
							
						} catch (JSONException e) {
							// A malformed response also shows an alert only when no cache exists,
							// and this one does not leave the screen.
							if (getActivity() != null && stored == null) {

								alertBoxUtil.confirmationAlert(ctx, "",  "" + getResources().getString(R.string.unknownMsg),
										new View.OnClickListener() {

											@Override
											
											public void onClick(View v) {

												alertBoxUtil.release();

											}

										});

							}
						}finally{
							
							// Runs after success, server error or parse error, so a paging request
							// can never leave scrolling blocked.
							canLoadMoreData  = true;
						}
						
					}

					@Override

					public void onFailure(VolleyError error) {
						
						 if(getActivity()!=null){
							 progressBar1.setVisibility(View.GONE);
							 // As in onSuccess, the error is shown only when there is no cache to
							 // fall back on.
							 if (stored == null) 
								Config1.showJsonError(ctx, error, true);
							 
							 canLoadMoreData  = true;
							 if (paging) {
								 start = start - Integer.parseInt(sLimit);
								 isLoading = true;
							 }
						 }
					}
				});

	
		

	}

	
	@Override
	public void onDetach() {
		
		super.onDetach();
		
		// Each field is dropped here; the callbacks check getActivity() first, so late responses
		// return before using them.
		imageButton_info = null;
		rv = null;
		mHandler = null;
		getResult = null;
		progressBar1 = null;
		imageLoader  = null;
		full_blur = null;
		lastUserType = null;
		ScreenName = null;
		infoOBJ = null;
		stored = null;

	}

	@Override
	public void onDestroyView() {
		
		// The static flag is set to true and the shared drawer is unlocked when this view goes
		// away.
		isFinish = true;
		
		if(BaseFragmentActivity.mDrawerLayout!=null)
			BaseFragmentActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		
		
		if(getActivity()!=null){
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard only when it is in fullscreen mode.
			if(imm!=null &&  imm.isFullscreenMode())
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);		
		}
		
		super.onDestroyView();
	}

	boolean isLoading =false;
	
	 
	 boolean isfirstVisible =false;
	 
	/**
	 * Hands a non-empty list to the adapter when no page is loading; during paging it only
	 * refreshes, because the appended rows are already in the adapter's list.
	 */
	void parseJson(ArrayList<JSONObject> jsonobject) {

		
		try {
			if (jsonobject.size() > 0 && canLoadMoreData) {
				scAdapter.songArraylist = jsonobject;
				scAdapter.notifyDataSetChanged();
			}else if(!canLoadMoreData){
				canLoadMoreData  = true;
				scAdapter.notifyDataSetChanged();
				
			}
		} catch (NullPointerException e) {
			e.getMessage();
		} catch (Exception e) {
			
			e.getMessage();
		}finally{
			
			// canLoadMoreData ends true on every path, including when scAdapter is still null and
			// the notify call throws.
			canLoadMoreData = true;
			
		}
		
		
		if(progressBar1 !=null)
			 progressBar1.setVisibility(View.GONE);
		
	}
	 
	/**
	 * Each click sends an analytics event and, when online, starts the player with the clicked
	 * row's fields.
	 */
	public class MyOnClickListener implements View.OnClickListener

	{
		private final Context context;

		private MyOnClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(final View v)
		{
			
			
			new TrackerData(getActivity()).sendGoogleAnalyticEvent(Config1.ayc_prifix +"Karaoke", "UserProfile Collab", "Click Play", -1L);
			
			if (Network.HaveNetworkConnection(getActivity())) {

				
				// The row is looked up by adapter position in getResult, which is the same list
				// the adapter renders.
				int itemPosition = rv.getChildAdapterPosition(v);	
				
				try {
					
					String rcode = getResult.get(itemPosition).getString("rcode");
					String title = getResult.get(itemPosition).getString("title");
					String karaokeId = getResult.get(itemPosition).getString("karaokeId");
					String playerurl= getResult.get(itemPosition).getString("media");
					String recordingMode = getResult.get(itemPosition).getString("recordingMode");
					String recordingType = getResult.get(itemPosition).getString("recordingType");
					String isArtistFollowed = getResult.get(itemPosition).getString("isArtistFollowed");
					String userName = getResult.get(itemPosition).getString("userName");
					String score = getResult.get(itemPosition).getString("score");
					String firstUserId = getResult.get(itemPosition).getString("firstUserId");
					// The karaokeLang array is passed as JSON text.
					String karaokeLang = getResult.get(itemPosition).getJSONArray("karaokeLang").toString();
					
					Intent videoView = new Intent(getActivity(), VideoPlayerActivity.class);							
					videoView.putExtra("rcode", rcode);
					videoView.putExtra("title", title);
					videoView.putExtra("karaokeId", karaokeId);
					videoView.putExtra("playerurl", playerurl);
					videoView.putExtra("recordingMode", recordingMode);
					videoView.putExtra("recordingType", recordingType);
					videoView.putExtra("isArtistFollowed",isArtistFollowed);
					videoView.putExtra("userName",userName);
					videoView.putExtra("score",score);
					videoView.putExtra("firstUserId",firstUserId);							
					videoView.putExtra("karaokeLang", karaokeLang);
					
					// A missing key or an out-of-range position throws into the empty catch, so
					// nothing opens.
					getActivity().startActivity(videoView);
					
				} catch (Exception e) {}
				
				
			} else {
				
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_title), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
