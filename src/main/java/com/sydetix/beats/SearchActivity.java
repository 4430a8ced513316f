/*
 * Runs a three-tab search (songs, albums, artists) against the server "search" endpoint through
 * VolleyRequest, pages through results 30 at a time and shows them in three ListViews, one visible
 * at a time. The field id picks the active tab, and getResult dispatches on it to searchBySong,
 * searchAlbum or searchArtist, each of which appends to its own list of JSONObjects that its
 * adapter shares. Scroll listeners write shared position fields that isScrollCompleted reads to
 * advance the tab's offset and fetch the next page. The first query comes from the "Search_text"
 * argument; later ones come from the SearchView built in onCreateOptionsMenu, which tab clicks
 * also read, so the menu must exist before a tab is clicked. Each last*SearchString holds the
 * query its tab last loaded, so a repeat of the same text skips the fetch.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.adapter.AlbumCustomList;
import com.sydetix.beats.adapter.ArtistCustomList;
import com.sydetix.beats.adapter.CustomSongList;
import com.sydetix.beats.adengin.AdsViewEngin;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Fragment {
	private ListView listSong;
	CustomSongList mCustomSongListAdapter_song;

	private ListView listAlbum;
	AlbumCustomList mCustomListAdapter_album;

	private ListView listArtist;
	ArtistCustomList mCustomListAdapter_artist;

	Context mContext;
	ProgressBar progress;
	Button butSongs, butAlbum, butArtist;
	RelativeLayout rel_ads;

	/**
	 * The starting* fields are the offset sent as "start" for each tab's next page (0, 30, 60,
	 * ...). The last* fields hold the row to scroll to after a page is appended.
	 */
	int startingSong = 0, startingAlbum = 0, startingArtist = 0,
			lastSong = 0, lastAlbum = 0, lastArtist = 0;
	/**
	 * Set when the last response held 31 items, meaning another page exists. Cleared when a
	 * shorter page arrives.
	 */
	Boolean isMoreSong = false, isMoreArtist = false, isMoreAlbum = false;
	/**
	 * isLoading stops a second load-more while one is in flight. isLoadMore keeps the progress bar
	 * hidden during load-more. Both are reset by success and failure callbacks.
	 */
	boolean isLoading, isLoadMore;
	TextView no_data_found;
	/**
	 * All three scroll listeners write these same fields, and isScrollCompleted reads them for
	 * whichever tab id selects.
	 */
	int currentFirstVisibleItem = 0, currentVisibleItemCount = 0,
			currentScrollState;
	String rid = "";
	int start = 0;
	ImageView brown_background, line1, line2, line3;
	/**
	 * Responses whose query no longer equals toSearch are dropped. lastUserType starts at "0" and
	 * is compared with Config1.subscriptionUserType to decide when to load the banner.
	 */
	String toSearch = "", lastUserType = "0";
	SearchView mSearchView;
	boolean isAdLoading = false;
	/**
	 * Active tab: 0 songs, 1 albums, 2 artists. It drives getResult, isScrollCompleted,
	 * setButtonState and the submit handler, and survives view recreation because it lives on the
	 * fragment.
	 */
	int id = 0;
	/**
	 * Updated only when the server returns code 0, so a failed query can be retried with the same
	 * text.
	 */
	String lastArtistSearchString = "";
	String lastAlbumSearchString = "";
	String lastSongSearchString = "";
	Boolean isAgainSearch = false;
	/**
	 * These lists are handed to the adapters and mutated in place: cleared on a new query and
	 * appended to per page.
	 */
	private ArrayList<JSONObject> searchResultArtist = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> searchResultAlbum = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> searchResultSong = new ArrayList<JSONObject>();

	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager methodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (methodManager != null) {
			View focusView = getActivity().getCurrentFocus();
			if (focusView != null) {
				IBinder binder = focusView.getWindowToken();
				if (binder != null) {
					methodManager.hideSoftInputFromWindow(binder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config1.customTimeforTheme(true, getActivity());

		if (Config1.OCID.equals("") || Config1.myVersion.equals("")) {
			Config1.setInformation(getActivity());
		}

		Bundle mBundle = getArguments();
		String s = "";
		if (mBundle != null && mBundle.containsKey("Search_text")) {
			s = mBundle.getString("Search_text");
		}
		mContext = getActivity();
		toSearch = s;
		new TrackerData(getActivity()).logSearchedEvent("Search",
				"Search Keywords", "0", s, true);
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("SearchKeyword", s);
		TrackerData.InsertFlurryLog("SEARCH");
	}

	@Override
	public void onDestroyView() {
		// This clears the flag. onCreateView sets it back to true.
		Config1.isSearch = false;
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflator
				.inflate(R.layout.search_list, container, false);
		new TrackerData(getActivity())
				.sendGoogleAnalyticScreenName(Config1.ayc_prifix + "Search");
		setHasOptionsMenu(true);

		Config1.isSearch = true;
		final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
		RelativeLayout mRelMain = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
		// consume touches so they don't reach the views underneath
		mRelMain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// Closes any keyboard still open from the screen that launched the search.
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Fetches only when the query differs from all three tabs' last loaded strings. Example:
		// first creation with "abc" while all are "" triggers a fetch. Returning from the back
		// stack with the same query reuses the retained lists. The request is issued before the
		// lists and adapters below are bound, and its callback uses them when it runs.
		if ((!lastSongSearchString.equals(toSearch))
				&& (!lastAlbumSearchString.equals(toSearch))
				&& (!lastArtistSearchString.equals(toSearch))) {
			// When Config1.is_nonetwork_offline is set, an alert is shown instead of a request.
			if (!Config1.is_nonetwork_offline)
				getResult(toSearch);
			else
				new AlertBoxUtil().messageAlert(getActivity(), getResources()
						.getString(R.string.network_title), getResources()
						.getString(R.string.network_message));
		}

		no_data_found = (TextView) rootView.findViewById(R.id.textView_no_data_found);
		rel_ads = (RelativeLayout) rootView.findViewById(R.id.rel_ads);

		listAlbum = (ListView) rootView.findViewById(R.id.list_favourite);
		listArtist = (ListView) rootView.findViewById(R.id.list_favourite2);
		listSong = (ListView) rootView.findViewById(R.id.list_favourite1);

		brown_background = (ImageView) rootView
				.findViewById(R.id.brown_background);
		brown_background
				.setVisibility(View.GONE);

		listSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// If the item has no "rcode", the exception is swallowed and Config1.sourceId
				// keeps its earlier value.
				try {
					Config1.sourceType = "search";
					Config1.sourceId = searchResultSong.get(position).getString("rcode");
				} catch (Exception e) {
				}
				// Hands the tapped song to Config1.insertData before the player is told to add and
				// play it.
				Config1.insertData(getActivity(), searchResultSong.get(position), "Player", "0");

				try {
					new TrackerData(getActivity()).sendGoogleAnalyticEvent(
							Config1.ayc_prifix + "Search", "Play", toSearch
									+ " - "
									+ searchResultSong.get(position).get("title"),
							-1L);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Config1.isNormalPlayPress = true;
				// Expects a PlayerActivity fragment in R.id.fragmentRight. addSong runs before
				// playSong(0), which plays index 0.
				PlayerActivity playerActivity = ((PlayerActivity) (getActivity()
						.getSupportFragmentManager()
						.findFragmentById(R.id.fragmentRight)));
				playerActivity.addSong();
				playerActivity.playSong(0);
			}
		});

		// Each adapter receives the same ArrayList instance the search callbacks append to, so
		// notifyDataSetChanged is enough to show new rows.
		mCustomListAdapter_artist = new ArtistCustomList(mContext,
				searchResultArtist, toSearch);
		listArtist.setAdapter(mCustomListAdapter_artist);

		mCustomListAdapter_album = new AlbumCustomList(mContext, mHandler,
				searchResultAlbum, listAlbum, toSearch);
		listAlbum.setAdapter(mCustomListAdapter_album);

		mCustomSongListAdapter_song = new CustomSongList(mContext, mHandler,
				searchResultSong, listSong, 1, false);
		listSong.setAdapter(mCustomSongListAdapter_song);

		// Each list records its scroll position and, on a scroll-state change, calls
		// isScrollCompleted, which checks the list for the active id.
		listAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				isScrollCompleted();
			}
		});

		listSong.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				isScrollCompleted();
			}
		});

		listArtist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				isScrollCompleted();
			}
		});

		butSongs = (Button) rootView.findViewById(R.id.but_Songs);
		butAlbum = (Button) rootView.findViewById(R.id.but_Album);
		butArtist = (Button) rootView.findViewById(R.id.but_Artist);
		line1 = (ImageView) rootView.findViewById(R.id.line1);
		line2 = (ImageView) rootView.findViewById(R.id.line2);
		line3 = (ImageView) rootView.findViewById(R.id.line3);

		butSongs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Network.HaveNetworkConnection(getActivity())) {
					new AlertBoxUtil().messageAlert(getActivity(),
							getResources().getString(
									R.string.network_title),
							getResources().getString(
									R.string.network_message));
				} else {
					// False only for the songs tab; onResume hides brown_background when it is
					// true.
					brown = false;
					id = 0;
					toSearch = mSearchView.getQuery().toString();
					if (!lastSongSearchString.equals(toSearch)) {
						// Clearing the list and resetting the offset before fetching makes the new
						// results start from an empty list at offset 0.
						searchResultSong.clear();
						startingSong = 0;
						getResult(toSearch);
					} else {
						if (searchResultSong.size() > 0) {
							no_data_found.setVisibility(View.GONE);
						} else {
							no_data_found.setVisibility(View.VISIBLE);
							no_data_found
									.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
							brown_background
									.setVisibility(View.VISIBLE);
						}
					}
					listSong.setVisibility(View.VISIBLE);
					listAlbum.setVisibility(View.GONE);
					listArtist.setVisibility(View.GONE);

					setButtonState(id);
				}
			}
		});

		butAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Network.HaveNetworkConnection(getActivity())) {
					new AlertBoxUtil().messageAlert(getActivity(),
							getResources().getString(
									R.string.network_title),
							getResources().getString(
									R.string.network_message));
				} else {
					brown = true;
					id = 1;
					toSearch = mSearchView.getQuery().toString();
					if (!lastAlbumSearchString.equals(toSearch)) {
						searchResultAlbum.clear();
						startingAlbum = 0;
						getResult(toSearch);
					} else {
						if (searchResultAlbum.size() > 0) {
							no_data_found.setVisibility(View.GONE);
						} else {
							no_data_found.setVisibility(View.VISIBLE);
							no_data_found
									.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
							brown_background
									.setVisibility(View.VISIBLE);
						}
					}
					listAlbum.setVisibility(View.VISIBLE);
					listArtist.setVisibility(View.GONE);
					listSong.setVisibility(View.GONE);

					setButtonState(id);
				}
			}
		});

		butArtist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Network.HaveNetworkConnection(getActivity())) {
					new AlertBoxUtil().messageAlert(getActivity(),
							getResources().getString(
									R.string.network_title),
							getResources().getString(
									R.string.network_message));
				} else {
					brown = true;
					id = 2;
					toSearch = mSearchView.getQuery().toString();
					if (!lastArtistSearchString.equals(toSearch)) {
						searchResultArtist.clear();
						startingArtist = 0;
						getResult(toSearch);
					} else {
						if (searchResultArtist.size() > 0) {
							no_data_found.setVisibility(View.GONE);
						} else {
							no_data_found.setVisibility(View.VISIBLE);
							no_data_found
									.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
							brown_background
									.setVisibility(View.VISIBLE);
						}
					}
					listArtist.setVisibility(View.VISIBLE);
					listAlbum.setVisibility(View.GONE);
					listSong.setVisibility(View.GONE);
					setButtonState(id);
				}
			}
		});
		// Shows the list for the tab kept in id, so a recreated view reopens on the same tab.
		switch (id) {
		case 0:
			listSong.setVisibility(View.VISIBLE);
			setButtonState(id);
			no_data_found.setVisibility(View.GONE);
			break;
		case 1:
			listAlbum.setVisibility(View.VISIBLE);
			setButtonState(id);
			no_data_found.setVisibility(View.GONE);
			break;
		case 2:
			listArtist.setVisibility(View.VISIBLE);
			setButtonState(id);
			no_data_found.setVisibility(View.GONE);
			break;
		}
		// The banner loads here when the user type matches lastUserType or lastUserType is "1".
		// onResume reloads it when the type has changed.
		if (lastUserType.equals(Config1.subscriptionUserType)
				|| lastUserType.equals("1")) {
			new AdsViewEngin(getActivity()).GetBanner(getActivity(), "SEARCH",
					rel_ads);
		}

		return rootView;
	}

	/**
	 * Hides all underline images, then shows the active tab's label in opaque white and the others
	 * in half-transparent white ("#80" alpha prefix), with the active tab's underline visible.
	 */
	void setButtonState(int id) {
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		switch (id) {

		case 0:
			butSongs.setTextColor(Color.parseColor("#FFFFFF"));
			butAlbum.setTextColor(Color.parseColor("#80FFFFFF"));
			butArtist.setTextColor(Color.parseColor("#80FFFFFF"));
			line1.setVisibility(View.VISIBLE);// show only one line
			break;

		case 1:
			butSongs.setTextColor(Color.parseColor("#80FFFFFF"));
			butAlbum.setTextColor(Color.parseColor("#FFFFFF"));
			butArtist.setTextColor(Color.parseColor("#80FFFFFF"));
			line2.setVisibility(View.VISIBLE);// show only one line
			break;

		case 2:
			butSongs.setTextColor(Color.parseColor("#80FFFFFF"));
			butAlbum.setTextColor(Color.parseColor("#80FFFFFF"));
			butArtist.setTextColor(Color.parseColor("#FFFFFF"));
			line3.setVisibility(View.VISIBLE);// show only one line
			break;

		}
	}

	/**
	 * Requests one page of tracks starting at start, with "limit" 31: a page of 30 plus one extra
	 * item. The request map is built from CreateMapRequest("9") plus format, size, network and
	 * quality values from Config1.
	 */
	public void searchBySong(Context mContext, final int start,
			final String searchTextString) {

		if (!isLoadMore) {
			progress.setVisibility(View.VISIBLE);
		}

		Map<String, String> map = CreateRequestClass.CreateMapRequest("9");
		map.put("etype", "tracks");
		map.put("search", searchTextString);
		map.put("iformat", "jpg");
		map.put("size", Config1.size);
		map.put("network", Config1.NetworkType);
		map.put("utype", "rtsp");
		map.put("aformat", "m4a");
		map.put("quality", Config1.quality);
		map.put("start", start + "");
		map.put("limit", "31");
		VolleyRequest.RequestJsonToServer(mContext,map,"search",new VolleyCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (!isLoadMore) {
						progress.setVisibility(View.GONE);
					}
					// Drops a stale response when the user changed the query while this request
					// was in flight. The progress bar is already hidden at that point.
					if (!searchTextString.equals(toSearch)) {
						return;
					}
					if (response.getInt("code") == 0) {
						lastSongSearchString = searchTextString;
						// The size before appending is the index of the first new row. Example: 30
						// rows already loaded, so the selection moves to row 30. It stays 0 when
						// no rows are visible yet.
						lastSong = searchResultSong.size();
						if (currentVisibleItemCount == 0) {
							lastSong = 0;
						}
						// The search analytics event is sent only for the first page (offset 0).
						if (startingSong == 0) {
							new TrackerData(getActivity())
									.sendGoogleAnalyticEvent(Config1.ayc_prifix
											+ "Search", "Search_Song",
											toSearch, -1L);
						}
						JSONArray tracks = response.getJSONArray("tracks");
						int tracks_length = tracks.length();
						isMoreSong = false;
						// one extra item is requested to tell whether more pages exist
						if (tracks_length == 31) {
							isMoreSong = true;
							tracks_length = tracks_length - 1;
						}
						for (int i = 0; i < tracks_length; i++) {
							JSONObject obj = tracks.getJSONObject(i);
							searchResultSong.add(obj);
						}
						if (no_data_found != null) {
							no_data_found.setVisibility(View.GONE);
						}
						mCustomSongListAdapter_song.songArraylist = searchResultSong;
						if (lastSong > 0) {
							listSong.setSelection(lastSong);
						}
						mCustomSongListAdapter_song.notifyDataSetChanged();
					} else {
						// A non-zero code shows an error only when nothing has loaded yet, so
						// errors during load-more are not shown.
						if (searchResultSong.size() == 0) {
							mCustomSongListAdapter_song.songArraylist.clear();
							mCustomSongListAdapter_song.notifyDataSetChanged();
							showErrorMsg(response, true);
						}
					}

					isLoading = false;
					isLoadMore = false;
				} catch (Exception ee) {
				}

			}
			@Override
			public void onFailure(VolleyError error) {
				// isScrollCompleted added 30 before sending. If this failed page is still the
				// current offset, subtracting 30 lets the next scroll retry it. Example: start 60
				// fails, startingSong goes 60 to 30, and the next scroll asks for 60 again.
				if (start > 0 && startingSong == start) {
					startingSong -= 30;
				}
				isLoading = false;
				isLoadMore = false;
				// getActivity() is null once the fragment is detached, so the UI updates are
				// skipped.
				if (getActivity() != null) {
					progress.setVisibility(View.GONE);
					if (searchResultSong.size() == 0) {
						Config1.showJsonError(getActivity(), error, false);
					}
				}
			}

		});
	}

	/**
	 * Same flow as searchBySong, with etype "artists" and results read from the "artist" array.
	 */
	public void searchArtist(Context mContext, final int start,
			final String searchTextString) {

		if (!isLoadMore) {
			progress.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = CreateRequestClass.CreateMapRequest("9");
		map.put("etype", "artists");
		map.put("search", searchTextString);
		map.put("iformat", "jpg");
		map.put("size", Config1.size);
		map.put("network", Config1.NetworkType);
		map.put("utype", "rtsp");
		map.put("aformat", "m4a");
		map.put("quality", Config1.quality);
		map.put("start", start + "");
		map.put("limit", "31");
		VolleyRequest.RequestJsonToServer(mContext,map,"search",new VolleyCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				if (!isLoadMore) {
					progress.setVisibility(View.GONE);
				}
				try {
					if (!searchTextString.equals(toSearch)) {
						return;
					}
					if (response.getInt("code") == 0) {
						lastArtistSearchString = searchTextString;
						// Computed before appending: size minus the visible count keeps the
						// previously visible rows on screen. Example: 30 rows with 8 visible gives
						// selection 22.
						lastArtist = searchResultArtist.size()
								- currentVisibleItemCount;
						if (startingArtist == 0) {
							new TrackerData(getActivity())
									.sendGoogleAnalyticEvent(Config1.ayc_prifix
											+ "Search", "Search_Artist",
											toSearch, -1L);
						}
						 JSONArray artist = response.getJSONArray("artist");

						int artist_length = artist.length();
						isMoreArtist = false;
						if (artist_length == 31) {
							isMoreArtist = true;
							artist_length = artist_length - 1;
						}

						for (int i = 0; i < artist_length; i++) {
							JSONObject obj = artist.getJSONObject(i);
							searchResultArtist.add(obj);
						}
						if (no_data_found != null) {
							no_data_found.setVisibility(View.GONE);
						}
						mCustomListAdapter_artist.songArraylist = searchResultArtist;
						if (lastArtist > 0) {
							listArtist.setSelection(lastArtist);
						}
						mCustomListAdapter_artist.notifyDataSetChanged();
					} else {
						if (searchResultArtist.size() == 0) {
							mCustomListAdapter_artist.songArraylist.clear();
							mCustomListAdapter_artist.notifyDataSetChanged();
							showErrorMsg(response, false);
						}
					}
					isLoading = false;
					isLoadMore = false;
				} catch (Exception ee) {
				}

			}
			@Override
			public void onFailure(VolleyError error) {
				// Rolls the offset back by one page so the next scroll retries the failed page.
				if (start > 0 && startingArtist == start) {
					startingArtist -= 30;
				}
				isLoading = false;
				isLoadMore = false;
				if (getActivity() != null) {
					progress.setVisibility(View.GONE);
					if (searchResultArtist.size() == 0) {
						Config1.showJsonError(getActivity(), error,false);
					}

				}

			}
		});
	}

	/**
	 * Same flow as searchBySong, with etype "albums" and results read from the "album" array.
	 */
	public void searchAlbum(Context mContext, final int start,
			final String searchTextString) {

		if (!isLoadMore) {
			progress.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = CreateRequestClass.CreateMapRequest("9");
		map.put("etype", "albums");
		map.put("search", searchTextString);
		map.put("iformat", "jpg");
		map.put("size", Config1.size);
		map.put("network", Config1.NetworkType);
		map.put("utype", "rtsp");
		map.put("aformat", "m4a");
		map.put("quality", Config1.quality);
		map.put("start", start + "");
		map.put("limit", "31");
		VolleyRequest.RequestJsonToServer(mContext,map,"search",new VolleyCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (!isLoadMore) {
						progress.setVisibility(View.GONE);
					}
					if (!searchTextString.equals(toSearch)) {
						return;
					}
					if (response.getInt("code") == 0) {
						lastAlbumSearchString = searchTextString;
						// Example: 60 albums with 10 visible gives selection 50, taken before the
						// new page is added.
						lastAlbum = searchResultAlbum.size()
								- currentVisibleItemCount;
						if (startingAlbum == 0) {
							new TrackerData(getActivity())
									.sendGoogleAnalyticEvent(Config1.ayc_prifix
											+ "Search", "Search_Album",
											toSearch, -1L);
						}
						JSONArray album = response.getJSONArray("album");
						int album_length = album.length();
						isMoreAlbum = false;
						if (album_length == 31) {
							isMoreAlbum = true;
							album_length = album_length - 1;
						}

						for (int i = 0; i < album_length; i++) {
							JSONObject obj = album.getJSONObject(i);
							searchResultAlbum.add(obj);
						}
						if (no_data_found != null) {
							no_data_found.setVisibility(View.GONE);
						}
						mCustomListAdapter_album.songArraylist = searchResultAlbum;
						if (lastAlbum > 0) {
							listAlbum.setSelection(lastAlbum);
						}
						mCustomListAdapter_album.notifyDataSetChanged();
					} else {
						if (searchResultAlbum.size() == 0) {
							mCustomListAdapter_album.songArraylist.clear();
							mCustomListAdapter_album.notifyDataSetChanged();
							showErrorMsg(response, false);
						}
					}
					isLoading = false;
					isLoadMore = false;
				} catch (Exception ee) {
				}

			}
			@Override
			public void onFailure(VolleyError error) {
				// Rolls the offset back by one page so the next scroll retries the failed page.
				if (start > 0 && startingAlbum == start) {
					startingAlbum -= 30;
				}
				isLoading = false;
				isLoadMore = false;
				if (getActivity() != null) {
					progress.setVisibility(View.GONE);
					if (searchResultAlbum.size() == 0) {
						Config1.showJsonError(getActivity(), error,false);
					}

				}
			}

		});
	}

	/**
	 * Sends the active tab's request at that tab's current offset. Callers clear the list and
	 * reset the offset first for a new query, or add 30 first for the next page.
	 */
	void getResult(String searchText) {
		switch (id) {
		case 0:
			searchBySong(getActivity(), startingSong, searchText);
			break;
		case 1:
			searchAlbum(getActivity(), startingAlbum, searchText);
			break;
		case 2:
			searchArtist(getActivity(), startingArtist, searchText);
			break;
		}
	}

	/**
	 * Codes "111", "112" and "113" show the server's message inline on the brown background. Any
	 * other code opens an alert with the message. The numeric code is read with getString, which
	 * the org.json library converts to its text form.
	 */
	void showErrorMsg(JSONObject response, boolean isSong) {
		try {
			String code = response.getString("code");
			if (code.equals("111") ||
					code.equals("112") || code.equals("113")) {
				if (no_data_found != null) {
					no_data_found.setText(response.getString("message"));
					no_data_found.setVisibility(View.VISIBLE);
					no_data_found.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
					brown_background
							.setVisibility(View.VISIBLE);
				}
			} else {

				if (getActivity() != null) {
					final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
					alertBoxUtil.confirmationAlert(getActivity(), "",
							response.get("message") + "",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertBoxUtil.release();
								}
							});

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.main1, menu);
		((BaseFragmentActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
		((BaseFragmentActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		RelativeLayout myView = (RelativeLayout) MenuItemCompat
				.getActionView(menu.findItem(R.id.edt_mySearch));
		mSearchView = (SearchView) myView.findViewById(R.id.edt_search);
		mSearchView.setIconifiedByDefault(false);
		// The query-text listener is attached further down, so this submit does not run the
		// handler below.
		mSearchView.setQuery(toSearch, true);
		Config1.setSearchView(mSearchView, getActivity());
		mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Forces the keyboard open whenever the search box gains focus.
				if(b){
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);//SHOW
				}
			}
		});

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				toSearch = query;

				InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (methodManager != null) {
					View focusView = getActivity().getCurrentFocus();
					if (focusView != null) {
						IBinder binder = focusView.getWindowToken();
						if (binder != null) {
							methodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
				switch (id) {
				case 0:
					if (!lastSongSearchString.equals(toSearch)) {
						searchResultSong.clear();
						startingSong = 0;
						getResult(toSearch);
					}
					break;
				case 1:
					if (!lastAlbumSearchString.equals(toSearch)) {
						searchResultAlbum.clear();
						startingAlbum = 0;
						getResult(toSearch);
					}
					break;
				case 2:
					if (!lastArtistSearchString.equals(toSearch)) {
						searchResultArtist.clear();
						startingArtist = 0;
						getResult(toSearch);
					}
					break;
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		ImageButton btnSearch = (ImageButton) myView
				.findViewById(R.id.imageButton_back);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity() != null) {
					// Navigates back. The direct onDestroyView call then clears Config1.isSearch
					// right away.
					getActivity().onBackPressed();
				}
				onDestroyView(); 
			}
		});

		super.onCreateOptionsMenu(menu, inflater);

	}

	/**
	 * Set by the tab clicks: false for songs, true for albums and artists.
	 */
	boolean brown = false;

	@Override
	public void onResume() {
		super.onResume();

		if (brown) {
			brown_background.setVisibility(View.GONE);
		}

		if (!lastUserType.equals(Config1.subscriptionUserType)) {
			lastUserType = Config1.subscriptionUserType;
			new AdsViewEngin(getActivity()).GetBanner(getActivity(), "SEARCH",
					rel_ads);
		}
		// Config1.gotoArtist_indexid is a row in searchResultSong, with -1 meaning none. It is
		// reset only after all three values are read, so after an exception it keeps its value.
		if (Config1.gotoArtist_indexid != -1) {
			NewArtistPage newArtistPage = new NewArtistPage();
			Bundle bundle = new Bundle();
			try {
				bundle.putString("TYPE", "2");
				bundle.putString("RID", searchResultSong.get(Config1.gotoArtist_indexid)
								.getString("artistid"));
				bundle.putString("Name", searchResultSong.get(Config1.gotoArtist_indexid)
								.getString("artist"));
				bundle.putString("ITEM_URL", searchResultSong.get(Config1.gotoArtist_indexid)
								.getString("image"));
				Config1.gotoArtist_indexid = -1;
				newArtistPage.setArguments(bundle);
				changeFragment(newArtistPage);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the left pane and adds the transaction to the back stack, so Back returns to this
	 * search.
	 */
	void changeFragment(Fragment targetFragment) {

		Config1.isSongback = true;
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragmentLeft, targetFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Scroll state 0 is the idle state, so pages load only once scrolling stops. Songs load when
	 * the last row is reached. Albums and artists load once the visible rows reach half the list.
	 * Example: 30 albums, with first 10 and 6 visible, gives 16 ≥ 15, so the next 30 are
	 * requested.
	 */
	private void isScrollCompleted() {

		switch (id) {
		case 0:
			if (currentFirstVisibleItem + currentVisibleItemCount >= searchResultSong
					.size()) {
				if (currentScrollState == 0 && isMoreSong && !isLoading) {
					isLoading = true;
					startingSong += 30;
					isLoadMore = true;
					Toast.makeText(getActivity(),getString(R.string.loading_more_songs_msg), Toast.LENGTH_SHORT).show();
					getResult(toSearch);
				}
			}
			break;

		case 1:
			if (currentFirstVisibleItem + currentVisibleItemCount >= searchResultAlbum
					.size() / 2) {
				if (currentScrollState == 0 && isMoreAlbum && !isLoading) {
					isLoading = true;
					startingAlbum += 30;
					isLoadMore = true;
					Toast.makeText(getActivity(),getString(R.string.loading_more_albums_msg), Toast.LENGTH_SHORT).show();
					getResult(toSearch);
				}
			}
			break;

		case 2:
			if (currentFirstVisibleItem + currentVisibleItemCount >= searchResultArtist
					.size() / 2) {
				if (currentScrollState == 0 && isMoreArtist && !isLoading) {
					isLoading = true;
					startingArtist += 30;
					isLoadMore = true;
					Toast.makeText(getActivity(),getString(R.string.loading_more_artists_msg), Toast.LENGTH_SHORT).show();
					getResult(toSearch);

				}
			}
			break;
		}

	}
	/**
	 * Created with the fragment instance, before onCreateView, and passed to the album and song
	 * adapters.
	 */
	private Handler mHandler = new Handler();

}
