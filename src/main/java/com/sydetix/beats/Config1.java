/*
 * Keeps the app's state in static fields, so every screen, receiver and request callback in the
 * process reads and writes one shared copy. Backend requests go through VolleyRequest with a
 * numbered parameter map from CreateRequestClass and a method name. Table rows go through a new
 * DatabaseHelper on each call, and list screens refresh through local broadcasts keyed by name.
 * favAction and GetFavRecord maintain favRcodeArray, and a favourite change broadcasts notifyAll
 * so each registered list is told to refresh. A userId of "0" means no one is signed in, and
 * several helpers send such users to LoginActivity_New instead of acting.
 */
package com.sydetix.beats;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.activity.StartSinging;
import com.sydetix.beats.adapter.ArtistsAdapter;
import com.sydetix.beats.adapter.CustomPlayerSongList;
import com.sydetix.beats.adapter.CustomRecommendationList;
import com.sydetix.beats.adapter.CustomSongList;
import com.sydetix.beats.interfacee.MultiDownloadCallback;
import com.sydetix.beats.multidownload.MultiOfflineDownload;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tabs.AllAlbumFragment;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared state and the helpers every screen uses. The country settings are filled by
 * SplashActivity from the server's configuration, the user by PrefsManager; the rest is state the
 * screens hand to each other.
 */
public class Config1 {

    // ---------------- server, app and device ----------------
    public static String AppPagkName = "";
    /**
     * setInformation sets this from the package's versionName and AboutApp shows it; it stays
     * empty if the lookup fails or gives null.
     */
    public static String AppVersion = "";
    public static String myVersion = "";
    public static String myDeviceModel = "";
    /**
     * This holds the device's ANDROID_ID once setInformation has run, and stays empty if the
     * platform returns null.
     */
    public static String myDeviceId = "";
    public static String OS_NAME = "android";
    public static String OCID = "";
    public static String RId = "";
    public static String userdevid = "";
    /**
     * setInformation rewrites this to "mobile" when Network.isConnectedMobile says so, and to
     * "wifi" in every other case.
     */
    public static String NetworkType = "wifi";
    public static String countryCode = "";
    /**
     * setInformation replaces this with the saved "languageCode" setting when one exists, and
     * updateLanguage writes it back.
     */
    public static String languageCode = "en";
    public static String flurryKey = "";
    /**
     * This is put in front of analytics screen names and event categories; the about screen, for
     * example, logs this value followed by "About".
     */
    public static String ayc_prifix = "";
    public static Resources resources;

    // ---------------- country settings ----------------
    public static boolean IsSubscriptionAvailable = true;
    public static boolean IsDownloadAvailable = true;
    public static boolean isKaraokeAvailable = true;
    public static boolean crbtAvailable = true;
    public static boolean isPromoCodeScreen = true;
    public static boolean showStickyIcon = true;
    public static boolean isPlayLoginRequired = false;
    public static boolean isVideoLoginRequired = false;
    public static boolean isCrbtLoginRequired = false;
    public static boolean isDataCacheEnabled = false;
    public static boolean isAbr = false;
    public static String DialingCode = "";
    /**
     * This is kept as text, but createValidNumber parses it as an int, so it must hold digits
     * only.
     */
    public static String MobileLength = "9";
    public static String otpLength = "4";
    public static String otpPosition = "0";
    public static String pwdLength = "6";
    /**
     * Color.parseColor reads this in setStatusBarColor and customActionbarImg. It must stay in a
     * form that parser accepts, such as "#rrggbb", or those calls throw IllegalArgumentException.
     */
    public static String TheameColor = "#e94b3e";
    public static String updateRequired = "1";
    public static String subLinkOpenAction = "1";
    /**
     * This is computed once, when the class first loads, from GetUrl at that moment; mediaPathUrl
     * is built the same way.
     */
    public static String subscriptionUrl = GetUrl() + "subscriptionPage?";
    /**
     * openShareOption and share replace the word "parameter" in this with a path of type, then
     * name or recording mode, then id.
     */
    public static String Share_Link = "http://share.example/app-share/parameter";
    public static String Play_Link = "market://details?";
    public static String deeplinkUrl = "http://share.example/invite/";
    public static String share_URI_PREFIX = "http://share.example/link";
    /**
     * The %s marks where a video id goes.
     */
    public static String youtuble_url = "https://img.youtube.com/vi/%s/0.jpg";
    public static String mediaPathUrl = GetUrl() + "karaoke/";
    public static String audioKaraokeMediaFile = "/karaoke.mp3";
    public static String jsonFileExtension = "/lyrics_";
    public static String jsonExtension = ".json";
    public static String quality = "auto";
    public static String size = "m";
    public static int time5Min = 300;
    public static ArrayList<JSONObject> leftMenuButtons = new ArrayList<JSONObject>();
    /**
     * Song options as 1-based numbers into icon_array (and SongOptionActivity's rows): entries 1
     * and 2 are the two icons of a song row, entries from 3 on the rows of the options sheet.
     */
    public static String[] seq_arr_for_songOption_feature = {"1", "4", "2", "4", "5", "3", "6", "7", "8"};
    /**
     * This uses the same numbering as the list above, but number 4, the favourite icon in
     * icon_array, does not occur in it.
     */
    public static String[] seq_arr_for_fav_songOption_feature = {"1", "2", "5", "2", "5", "3", "6", "7", "8"};
    public static String[] seq_arr_for_songOption_featurestatic = {"1", "6", "4"};
    /**
     * Option numbers index this array minus one: option "1" is download and option "4" is
     * ic_fav_list.
     */
    public static int[] icon_array = {R.drawable.download, R.drawable.ic_share_whatsapp_list,
            R.drawable.ic_save_to_device, R.drawable.ic_fav_list, R.drawable.ic_share_list, R.drawable.ic_crbt_list,
            R.drawable.ic_video, R.drawable.go_to_artist};
    public static String[] longpress_tilesitem;
    public static String[] longpress_tilesitem_radio;
    public static String[] longpress_tilesitem_track;

    // ---------------- user ----------------
    public static String userId = "0";
    public static int userType = 1;
    public static String userName = "";
    public static String userGender = "1";
    public static String userImage = "";
    public static String emaiId = "";
    public static String number = "";
    public static String permanentPassword = "";
    public static String promoCode = "";
    public static String subscriptionUserType = "0";
    public static boolean isFBLogin = false;
    public static boolean isGPlusLogin = false;
    public static boolean optScreenVisibility = false;
    public static String optScreenConfig = "";
    public static ComponentName loginCaller;
    /**
     * updatePlayCounter sets this from the server's reply and saves it under "playCounter" in the
     * Setting preferences.
     */
    public static int playCounter = 0;
    public static boolean count_minus = false;
    public static String popUpAction = "";
    public static String popUpMsg = "";
    public static int session = 0;
    public static String id = "";
    public static String reffral_link = "";
    public static final String TAG_reffral_link = "reffral_link";

    // ---------------- offline songs ----------------
    public static final String TAG_TOTALCREDITS = "totalCredits";
    public static final String TAG_AVAILABLECREDITS = "availableCredits";
    public static final String TAG_USEDCREDITS = "usedCredits";
    public static final String TAG_INVITE_FRND_MSG1 = "inviteFrndMsg1";
    public static final String TAG_INVITE_FRND_MSG2 = "inviteFrndMsg2";
    public static int offline_total_credits = 0;
    public static int offline_available_credits = 0;
    public static int offline_used_credits = 0;
    public static String offline_status_msg = "";
    public static String invite_frnd_msg1 = "";
    public static String invite_frnd_msg2 = "";
    /**
     * This is a boxed Boolean; showNetworkAlert sets it true together with is_nonetwork_offline
     * before restarting the main screen.
     */
    public static Boolean isOffline = false;
    public static boolean is_nonetwork_offline = false;
    public static boolean is_offline_status_update = false;
    public static boolean isNetwork = true;
    public static boolean isDownloadCancelled = false;
    public static boolean isDownloadingFile = false;
    public static boolean isOngoingDownload = false;
    public static String offlne_rcode = "";
    /**
     * Holds the track ids (rcode) of the user's favourites. GetFavRecord reloads it, and favAction
     * adds or removes one id only after the server agrees. favAction chooses between add and
     * remove by whether the id is in this list.
     */
    public static ArrayList<String> favRcodeArray = new ArrayList<String>();
    /**
     * GetOfflineRecordFromDatabase fills this with the signed-in user's rows whose status is "1".
     */
    public static ArrayList<String> offlineRcodeArray = new ArrayList<String>();
    public static ArrayList<String> offlineProcessRcodeArray = new ArrayList<String>();
    public static boolean isHomeFavAddAll = false;
    public static boolean isHomeFavReplaceAll = false;
    public static boolean isHomeOfflineAddAll = false;
    public static boolean isHomeOfflineReplaceAll = false;

    // ---------------- player ----------------
    public static MediaPlayer mediaPlayer;
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
    public static Handler SONG_CHANGE_HANDLER;
    public static int SONG_NUMBER = 0;
    public static boolean SONG_PAUSED = true;
    public static int selectedPos = -1;
    public static int song_duration = 0;
    public static long last_played_song_duration = 0;
    public static String last_played_rcode = "";
    public static String last_played_song = "";
    public static String last_Played_ArtistName = "";
    public static String last_song_played_url = "";
    public static String last_sourceId = "";
    public static String last_sourceType = "";
    public static String sourceId = "";
    public static String sourceType = "";
    public static String songId = "";
    public static String songName = "";
    public static String albumName = "";
    public static String notificationCoverImagePath = "";
    public static boolean isBitmap = false;
    public static boolean isRadio = false;
    public static boolean isNormalPlayPress = false;
    public static boolean isPlayerStarted = false;
    public static boolean isPlayerNotificationClick = false;
    public static boolean isAudioAdPlaying = false;
    public static boolean isCurrentOfflineSongPlay = false;
    public static boolean isLastOfflineSongPlay = false;
    public static boolean willQulatiPopupShow = true;
    public static int counterOf5Min = 0;
    public static boolean playerbottomlayoutQueue = false;
    public static boolean viewpagerview = false;
    public static RelativeLayout mainRel;
    public static RelativeLayout playerRel;
    public static View player_bottom_layout;
    public static View player_header;
    public static View player_top_layout;
    public static View relativeLayout_drag_player;
    public static HorizontalScrollView horizontalScrollView_player;

    // ---------------- screens ----------------
    public static boolean isback = false;
    public static boolean isBack = false;
    public static boolean isSongback = false;
    public static boolean isSearch = false;
    public static boolean isDelete = false;
    public static boolean isSongDelete = false;
    public static boolean isPlayerSongDelete = false;
    public static boolean isOfflineSongDelete = false;
    /**
     * -1 means no go-to-artist is pending; openArtistOf sets it back to -1.
     */
    public static int gotoArtist_indexid = -1;
    public static boolean isBackground = false;
    public static boolean isAppClose = false;
    public static boolean isAppFinish = false;
    public static boolean isChangeCountry = false;
    public static boolean istour = false;
    public static boolean iskeyBoadOpen = false;
    public static String shareAppPackage = "";
    public static ArrayList<String> strickyArray = new ArrayList<String>();
    public static SearchView mytelSearch;
    public static float ppi = 1;
    public static int width, height, circle_width, circle_height, width_banner, height__banner, width_carousel,
            height__carousel, width_twocolumn, height_twocolumn, single_width, single_height, width_twovideocolumn,
            height_twovideocolumn, search_width, search_height, img_width, img_height;

    // ---------------- push targets ----------------
    public static boolean isPush, isPushAboutApp, isPushAllPlaylist, isPushAllTrackList, isPushArtisVideo,
            isPushArtist, isPushArtistSingle, isPushDedication, isPushDiscover, isPushFav, isPushHomeTabIndex,
            isPushKaraoke, isPushKaraokePlay, isPushKaraokeProfile, isPushOffline, isPushPROMO_CODE,
            isPushPlaylist, isPushRadioPlay, isPushReferral, isPushSearch, isPushSubscription, isPushTrackPlay,
            ispromotional, ispromotionalScreen;

    /**
     * The list receivers by the names screens register them under.
     */
    private static HashMap<String, BroadcastReceiver> receivers = new HashMap<String, BroadcastReceiver>();
    /**
     * Each action is this prefix plus the lower-cased name. So "PlayerSongList" listens on
     * com.sydetix.beats.list.playersonglist, and every list also hears
     * com.sydetix.beats.list.notifyall.
     */
    private static final String LIST_ACTION = "com.sydetix.beats.list.";

    // ======================================================================================
    // server
    // ======================================================================================

    /**
     * Base of every backend request; ends with "/".
     */
    public static String GetUrl() {
        // The system property beats.server.url overrides the built-in default when it is set.
        // Callers append paths straight onto the result, as in subscriptionPage?.
        return System.getProperty("beats.server.url", "http://localhost:8080/");
    }

    /**
     * Fills the app, device and saved-setting fields from the activity; run it before any screen
     * reads AppVersion, myDeviceId, RId, languageCode, quality or NetworkType. RId and
     * languageCode fall back to their current value, so a setting that was never saved leaves the
     * default in place.
     */
    public static void setInformation(Activity activity) {
        myVersion = Build.VERSION.RELEASE;
        myDeviceModel = Build.MODEL;
        AppPagkName = activity.getPackageName();
        try {
            String versionName = activity.getPackageManager().getPackageInfo(AppPagkName, 0).versionName;
            // A null versionName leaves AppVersion as it was.
            if (versionName != null) {
                AppVersion = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            myDeviceId = androidId;
        }
        SharedPreferences prefs = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        RId = prefs.getString("RId", RId);
        languageCode = prefs.getString("languageCode", languageCode);
        // The streaming quality chosen in Settings, by its number there (0 auto to 3 high).
        quality = new String[]{"auto", "low", "medium", "high"}[prefs.getInt("Quality", 0)];
        NetworkType = Network.isConnectedMobile(activity) ? "mobile" : "wifi";
    }

    /**
     * A number no longer than a national one (MobileLength) gets the country's dialing code.
     */
    public static String createValidNumber(String number) {
        // With MobileLength "9", "912345678" (9 digits) becomes DialingCode followed by
        // "912345678", while a 12-digit number is longer than that and comes back unchanged.
        if (number.length() > Integer.parseInt(MobileLength)) {
            return number;
        }
        return DialingCode + number;
    }

    /**
     * The error of a failed request, as an alert; with finish the screen closes on OK.
     */
    public static void showJsonError(final Context context, VolleyError error, final boolean finish) {
        // The title stays empty and the message stays generic unless the failure looks like a
        // network problem.
        String title = "";
        String message = context.getString(R.string.unknownMsg);
        // The network wording is used for Volley's no-connection and timeout errors, and also for
        // any error when the device has no connection at that moment.
        if (error instanceof NoConnectionError || error instanceof TimeoutError
                || !Network.HaveNetworkConnection(context)) {
            title = context.getString(R.string.network_title);
            message = context.getString(R.string.network_message);
        }
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        alertBoxUtil.confirmationAlert(context, title, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert is released before the screen closes. finish is applied only when the
                // context is an Activity; otherwise nothing more happens.
                alertBoxUtil.release();
                if (finish && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * This always shows the network title and message without looking at any error; with finish
     * set, the activity closes after OK.
     */
    public static void noNetworkConnection(final Activity activity, final boolean finish) {
        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
        alertBoxUtil.confirmationAlert(activity, activity.getString(R.string.network_title),
                activity.getString(R.string.network_message), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertBoxUtil.release();
                        if (finish) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * Offers the offline songs when there is no network: "yes" restarts BaseFragmentActivity in
     * offline mode for a signed-in user.
     */
    public static void showNetworkAlert(final Context context) {
        final Dialog dialog = new Dialog(context);
        // Only the two buttons close the dialog; taps outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        // The no-title feature must be requested before setContentView, because the platform
        // rejects it afterwards.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_network_dialog);
        ((Button) dialog.findViewById(R.id.button_positive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For a signed-out user, "yes" only closes the dialog, since offline rows are
                // stored per user.
                if (!userId.equals("0")) {
                    if (mediaPlayer != null) {
                        SONG_PAUSED = true;
                        mediaPlayer.stop();
                    }
                    is_nonetwork_offline = true;
                    isOffline = true;
                    Intent intent = new Intent(context, BaseFragmentActivity.class);
                    // NEW_TASK lets a context that is not an activity start the screen. CLEAR_TOP
                    // brings an existing instance in the task forward and finishes the screens
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });
        ((Button) dialog.findViewById(R.id.button_negative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Adds (37, addFavouriteTrack) or removes (38, removeFavouriteTrack) a favourite and turns the
     * heart: the list icons when isList, else the options sheet's.
     */
    public static void favAction(boolean isClicked, final Context context, final Activity activity,
                                 final String trackId, String trackName, final ImageView imageView, Handler handler,
                                 final boolean isList) {
        // A signed-out user is sent to login with the favourites sign-in message, and no request
        // is made.
        if (userId.equals("0")) {
            Intent intent = new Intent(activity, LoginActivity_New.class);
            intent.putExtra("LoginMsg", context.getString(R.string.FAV_SIGN_IN_MSG));
            activity.startActivity(intent);
            pushActivityTrasaction(activity);
            return;
        }
        // Without a network only an alert shows; favRcodeArray and the icon stay as they were.
        if (!Network.HaveNetworkConnection(context)) {
            new AlertBoxUtil().messageAlert(context, context.getString(R.string.network_title),
                    context.getString(R.string.network_message));
            return;
        }
        // Membership picks the request: a listed track is removed with code 38 and an unlisted one
        // is added with code 37. The icon and the list change only after the server answers.
        final boolean isFavourite = favRcodeArray.contains(trackId);
        Map<String, String> params = CreateRequestClass.CreateMapRequest(isFavourite ? "38" : "37");
        params.put("trackid", trackId);
        new TrackerData(activity).sendGoogleAnalyticEvent(ayc_prifix + "Favourite",
                isFavourite ? "Remove" : "Add", trackId + " -- " + trackName, -1);
        // The progress dialog is dismissed at the start of both callbacks.
        ProgressDialogClass.showProgressDialog(context, context.getString(R.string.Loading));
        VolleyRequest.RequestJsonToServer(context, params, isFavourite ? "removeFavouriteTrack" : "addFavouriteTrack",
                new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ProgressDialogClass.dismissProgressDialog();
                        try {
                            int code = result.getInt("code");
                            // Only code 144 confirms a removal and only code 0 confirms an
                            // addition; any other code, or the code of the other action, shows the
                            // server's message instead. For example, removing a listed track with
                            // reply code 0 changes nothing and toasts the message.
                            if (isFavourite && code == 144) {
                                favRcodeArray.remove(trackId);
                                imageView.setImageResource(isList ? R.drawable.ic_fav_list : R.drawable.fav_que);
                                // notifyAll reaches every list registered through
                                // registerBroadcast, so each registered list screen is told to
                                // refresh.
                                sendBrodcast("notifyAll", context);
                            } else if (!isFavourite && code == 0) {
                                favRcodeArray.add(trackId);
                                imageView.setImageResource(isList ? R.drawable.ic_fav_list_active : R.drawable.fav_active);
                                sendBrodcast("notifyAll", context);
                            } else {
                                Toast.makeText(context, result.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, context.getString(R.string.unknownMsg), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        ProgressDialogClass.dismissProgressDialog();
                        showJsonError(context, error, false);
                    }
                });
    }

    /**
     * The signed-in user's favourites (36, getFavouriteTrackList) into favRcodeArray.
     */
    public static void GetFavRecord(Context context) {
        // This is one request from offset 0 asking for up to 1000 favourites.
        Map<String, String> params = CreateRequestClass.CreateMapRequest("36");
        params.put("start", "0");
        params.put("limit", "1000");
        VolleyRequest.RequestJsonToServer(context, params, "getFavouriteTrackList", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The list is cleared before the code is checked. A non-zero code leaves it
                    // empty, a JSON error part way through leaves only the ids read so far, and a
                    // failed request leaves it untouched.
                    favRcodeArray.clear();
                    if (result.getInt("code") == 0) {
                        JSONArray tracks = result.getJSONArray("tracks");
                        for (int i = 0; i < tracks.length(); i++) {
                            favRcodeArray.add(tracks.getJSONObject(i).getString("rcode"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * A finished play (78, onlineStreamingLogs); duration in seconds.
     */
    public static void OnlineStreamingTracking(Context context, String duration, String action, String rcode,
                                               String url) {
        // Both callbacks are empty, so the log is sent once and its outcome is ignored.
        Map<String, String> params = CreateRequestClass.CreateMapRequest("78");
        params.put("trackid", rcode);
        params.put("duration", duration);
        params.put("action", action);
        params.put("url", url);
        VolleyRequest.RequestJsonToServer(context, params, "onlineStreamingLogs", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * Counts a free play (79, updatePlayCounter); the server answers with the plays left.
     */
    public static void updatePlayCounter(final Context context) {
        // Only the base parameters of code 79 are sent.
        Map<String, String> params = CreateRequestClass.CreateMapRequest("79");
        VolleyRequest.RequestJsonToServer(context, params, "updatePlayCounter", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("code") == 0) {
                        // The count arrives as text under "playCounter" and is stored as an int;
                        // commit writes it synchronously.
                        playCounter = Integer.parseInt(result.getString("playCounter"));
                        context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                                .putInt("playCounter", playCounter).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    /**
     * Paid users are those whose subscription is active, as UserStatus has it.
     */
    public static boolean isUserSubscribe() {
        return UserStatus.isSubscriptionActive();
    }

    /**
     * Hands the user type on to analytics.
     */
    public static void setCustomeDimensionValue() {
        TrackerData.InsertFlurryLog("UserType " + subscriptionUserType);
    }

    // ======================================================================================
    // database
    // ======================================================================================

    /**
     * One song into the Player or Radio queue, at its top; an earlier row of the same song goes.
     * isOffline "1" marks a song played from its downloaded file.
     */
    public static void insertData(Context context, JSONObject song, String tableName, String isOffline) {
        // Deleting before inserting keeps one row per rcode in the table. Unlike
        // insertDataOffline, rows here are not tied to a user.
        ContentValues values = trackValues(song);
        values.put("isOffline", isOffline);
        // A fresh helper is opened and closed on each call, so no connection is held between
        // calls.
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete(tableName, "rcode=?", new String[]{values.getAsString("rcode")});
        db.insert(tableName, null, values);
        databaseHelper.close();
    }

    /**
     * A song the signed-in user saves offline, with its download status ("2" queued, "3"
     * downloading).
     */
    public static void insertDataOffline(Context context, JSONObject song, String tableName, String isOffline,
                                         String withAd, String status) {
        // The row is tied to the signed-in userId. secretKey and secretKeyIV are stored as "-"
        // when the song has none.
        ContentValues values = trackValues(song);
        values.put("userid", userId);
        values.put("isOffline", isOffline);
        values.put("withAd", withAd);
        values.put("status", status);
        values.put("secretKey", song.optString("secretKey", "-"));
        values.put("secretKeyIV", song.optString("secretKeyIV", "-"));
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The delete matches both rcode and user, so another user's row for the same song stays,
        // and repeated saves by one user leave a single row.
        db.delete(tableName, "rcode=? AND userid=?", new String[]{values.getAsString("rcode"), userId});
        db.insert(tableName, null, values);
        databaseHelper.close();
    }

    /**
     * Copies every column named in DatabaseHelper.TRACK_COLUMNS. optString stores a missing key as
     * "" and a number or boolean as its text.
     */
    private static ContentValues trackValues(JSONObject song) {
        ContentValues values = new ContentValues();
        for (String column : DatabaseHelper.TRACK_COLUMNS) {
            values.put(column, song.optString(column));
        }
        return values;
    }

    /**
     * Removes the signed-in user's row of rcode.
     */
    public static void deleteRcodeFromTable(Context context, String tableName, String rcode) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Only the signed-in user's row matches; other users' rows with the same rcode stay.
        databaseHelper.getWritableDatabase().delete(tableName, "rcode=? AND userid=?", new String[]{rcode, userId});
        databaseHelper.close();
    }

    /**
     * The signed-in user's downloaded songs into offlineRcodeArray.
     */
    public static void GetOfflineRecordFromDatabase(Context context) {
        // The list is cleared first so it mirrors the table. Status '1' is the saved state, as
        // setImageLoaderDownload reads it, so queued and running downloads are left out.
        offlineRcodeArray.clear();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        Cursor cursor = databaseHelper.getReadableDatabase().query("Offline_new", new String[]{"rcode"},
                "userid=? AND status='1'", new String[]{userId}, null, null, null);
        while (cursor.moveToNext()) {
            offlineRcodeArray.add(cursor.getString(0));
        }
        cursor.close();
        databaseHelper.close();
    }

    /**
     * Whether the signed-in user has a downloaded song to play.
     */
    public static boolean isOfflineRecords(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        Cursor cursor = databaseHelper.getReadableDatabase().query("Offline_new", new String[]{"rcode"},
                "userid=? AND status='1'", new String[]{userId}, null, null, null);
        // This counts the same rows that GetOfflineRecordFromDatabase loads, without filling the
        // list.
        boolean hasRecords = cursor.getCount() > 0;
        cursor.close();
        databaseHelper.close();
        return hasRecords;
    }

    /**
     * A play made while offline, kept until BaseFragmentActivity sends the stats; durations in
     * seconds.
     */
    public static void insertOfflineStatsData(Context context, String rcode, String duration, String songDuration) {
        ContentValues values = new ContentValues();
        values.put("rcode", rcode);
        values.put("duration", duration);
        values.put("songDuration", songDuration);
        // The time is local and formatted with Locale.US, so the digits stay ASCII whatever the
        // device language.
        values.put("playedOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.getWritableDatabase().insert("Offline_Stats", null, values);
        databaseHelper.close();
    }

    // ======================================================================================
    // song actions
    // ======================================================================================

    public static void openSongOption(Context context, Activity activity, JSONObject song, boolean isDelete,
                                      boolean isPlayer, boolean isTabOffline, boolean isFav, boolean isArtist) {
        // These extra keys, including the capital in "IsTabOffline", are the names the options
        // screen has to read.
        Intent intent = new Intent(activity, SongOptionActivity.class);
        intent.putExtra("SongData", song.toString());
        intent.putExtra("isDelete", isDelete);
        intent.putExtra("isPlayer", isPlayer);
        intent.putExtra("IsTabOffline", isTabOffline);
        intent.putExtra("isFav", isFav);
        intent.putExtra("isArtist", isArtist);
        activity.startActivity(intent);
    }

    /**
     * Shares a link to the item (a song when type is empty), to WhatsApp or through the chooser.
     */
    public static void openShareOption(Context context, Activity activity, String type, String id, String name,
                                       boolean isWhatsApp) {
        // An empty type means a song, so the link path begins with "track".
        if (type.length() == 0) {
            type = "track";
        }
        // For type "track", name "My Song" and id "55", the word "parameter" becomes
        // "track/My-Song/55", followed by the utm query with campaign WhatsAPP or Share. Only the
        // spaces in the name are changed.
        String link = Share_Link.replace("parameter", type + "/" + name.replace(" ", "-") + "/" + id)
                + "?utm_source=APP_A&utm_medium=SHR_V&utm_campaign=" + (isWhatsApp ? "WhatsAPP" : "Share");
        new TrackerData(activity).sendGoogleAnalyticEvent(ayc_prifix + "Share", isWhatsApp ? "WhatsApp" : "Share",
                type + " -- " + id + " -- " + name, -1);
        // The shared text is the name, a space and then the link.
        shareText(activity, name + " " + link, isWhatsApp);
    }

    /**
     * Shares a karaoke recording.
     */
    public static void share(Activity activity, String type, String id, String recordingMode, boolean isWhatsApp) {
        // The path is type, recordingMode and id with no name, and only the link is shared.
        String link = Share_Link.replace("parameter", type + "/" + recordingMode + "/" + id)
                + "?utm_source=APP_A&utm_medium=SHR_V&utm_campaign=" + (isWhatsApp ? "WhatsAPP" : "Share");
        new TrackerData(activity).sendGoogleAnalyticEvent(ayc_prifix + "Share", isWhatsApp ? "WhatsApp" : "Share",
                type + " -- " + id, -1);
        shareText(activity, link, isWhatsApp);
    }

    private static void shareText(Activity activity, String text, boolean isWhatsApp) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            if (isWhatsApp) {
                // setPackage limits the send to that one package and skips the chooser. If the
                // package is not installed, startActivity throws and the catch below shows a
                // toast.
                intent.setPackage("com.whatsapp");
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.song_option_share)));
            }
        } catch (ActivityNotFoundException e) {
            // This is reached when no app can take the send.
            Toast.makeText(activity, activity.getString(R.string.unknownMsg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The caller-tune screen for a song (its track JSON).
     */
    public static void openCRBT(Context context, Activity activity, String songData) {
        Intent intent;
        // Login is forced only when the country setting asks for it and no one is signed in; the
        // login screen gets no song data.
        if (isCrbtLoginRequired && userId.equals("0")) {
            intent = new Intent(activity, LoginActivity_New.class);
        } else {
            intent = new Intent(activity, CRBTOperatorActivity.class);
            intent.putExtra("SongData", songData);
        }
        activity.startActivity(intent);
        // The fade comes after startActivity, which is when overridePendingTransition takes
        // effect.
        pushActivityTrasaction(activity);
    }

    /**
     * The login rule is the same as in openCRBT, but under isVideoLoginRequired; the player gets
     * the id under "VideoId".
     */
    public static void openVideo(Context context, Activity activity, String videoId) {
        Intent intent;
        if (isVideoLoginRequired && userId.equals("0")) {
            intent = new Intent(activity, LoginActivity_New.class);
        } else {
            intent = new Intent(activity, YouTubeVideoActivity.class);
            intent.putExtra("VideoId", videoId);
        }
        activity.startActivity(intent);
        pushActivityTrasaction(activity);
    }

    /**
     * Offline download of a home tile (rcode, title, image).
     */
    public static void offlineDownLoad(Context context, FragmentActivity activity, JSONObject song, String rcode) {
        // Signed-out users see the offline sign-in message. The login screen is started from
        // context, and the transition is applied to activity.
        if (userId.equals("0")) {
            Intent intent = new Intent(context, LoginActivity_New.class);
            intent.putExtra("LoginMsg", context.getString(R.string.OFFLINE_SIGN_IN_MSG));
            context.startActivity(intent);
            pushActivityFragmentActivityTrasaction(activity);
            return;
        }
        // A home tile has no list row, so position 0, no ListView and the name "home" are passed.
        muiltiDownload(activity, context, rcode, new Handler(), 0, song, null, "home");
    }

    /**
     * Starts, queues or cancels the offline download of one song, by its stored status.
     */
    public static void muiltiDownload(FragmentActivity activity, final Context context, String trackId,
                                      Handler handler, int position, JSONObject song, ListView listView,
                                      String fragname) {
        // Only the onMultiDownload callback is handled here, by an alert with the
        // OFFLINE_SONG_EXIST text.
        new MultiOfflineDownload(activity).multipleOfflineDownload(context, position, listView, handler, trackId,
                song, fragname, null, new MultiDownloadCallback() {
                    @Override
                    public void onMultiDownload() {
                        new AlertBoxUtil().messageAlert(context, "", context.getString(R.string.OFFLINE_SONG_EXIST));
                    }
                });
    }

    /**
     * Saves a bought song (downloadsong: link) to the device's music folder.
     */
    public static void deviceDownload(Activity activity, String url, String title) {
        // DownloadManager runs the download outside the app and shows a notification while it runs
        // and after it completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Slashes in the title would create folders, so they become underscores: "Rock/Pop" is
        // saved as Rock_Pop.mp3 in the public music folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, title.replace("/", "_") + ".mp3");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // This shows as soon as the request is queued, not when the file is done.
        Toast.makeText(activity, activity.getString(R.string.preparing_your_file), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the home item at position of items (a promotional push), as a home tile tap would.
     */
    public static void homeClickListener(BaseFragmentActivity activity, String title, JSONArray items, int position,
                                         String itemTypeId, String type, boolean addToBackStack) {
        try {
            JSONObject item = items.getJSONObject(position);
            String resourceId = item.optString("resourceId");
            String imageUrl = item.optString("resourceImageUrl");
            // The item type picks the action: 1, 3 and 4 open a song list, 2 an artist page, 5
            // plays one track, 6 starts a radio, 7 to 12 open a see-all list and 19 starts
            // karaoke. Any other number does nothing.
            int typeId = Integer.parseInt(itemTypeId);
            Bundle bundle = new Bundle();
            Fragment fragment = null;
            if (typeId == 1 || typeId == 3 || typeId == 4) {
                bundle.putString("ITEM_URL", imageUrl);
                // getMenuItemType turns "1", "3" and "4" into album, playlist and genre.
                bundle.putString("TYPE", getMenuItemType(itemTypeId));
                bundle.putString("RID", resourceId);
                bundle.putString("ID", "0");
                bundle.putString("Name", title);
                fragment = new SongListFragment();
            } else if (typeId == 2) {
                bundle.putString("TYPE", "2");
                bundle.putString("RID", resourceId);
                bundle.putString("Name", title);
                bundle.putString("ITEM_URL", imageUrl);
                fragment = new NewArtistPage();
            } else if (typeId == 5) {
                new SongPlay().GetSongInfo(activity, resourceId, false, false);
            } else if (typeId == 6) {
                // The radio's name and id are saved and isRadio is set before the track list is
                // requested.
                activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                        .putString("RadioName", title).putString("RadioId", resourceId)
                        .putBoolean("isRadio", true).commit();
                new SongPlay().GetSongList(activity, resourceId, "radioid", "27", false, true, "getRadioTracks");
            } else if (typeId >= 7 && typeId <= 12) {
                bundle.putString("TYPE", getMenuItemType(itemTypeId));
                fragment = new AllAlbumFragment();
            } else if (typeId == 19) {
                // This needs a karaokeLang array in the item; without it, the JSONException ends
                // the call after being logged.
                new StartSinging(activity).startSinging(resourceId, title, item.getJSONArray("karaokeLang"));
            }
            // Only the list and artist types change the screen; play, radio and karaoke act
            // directly and leave the current fragment in place.
            if (fragment != null) {
                fragment.setArguments(bundle);
                activity.changeFragment(fragment, addToBackStack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ======================================================================================
    // list refresh broadcasts
    // ======================================================================================

    /**
     * Registers the receiver of a list screen: "Favorite", "Offline", "PlayerSongList",
     * "Recoomendation", "SongList" or "NewArtistPage". It hears its own name and "notifyAll".
     */
    public static void registerBroadcast(FragmentActivity activity, String name) {
        // Registering a name twice keeps the first receiver and adds no second one.
        if (receivers.containsKey(name)) {
            return;
        }
        BroadcastReceiver receiver;
        if (name.equals("Favorite")) {
            receiver = new FavouritActivity.OfflineBroadcastFav();
        } else if (name.equals("Offline")) {
            receiver = new OfflineActivity.OfflineBroadcastPlayer();
        } else if (name.equals("PlayerSongList")) {
            receiver = new CustomPlayerSongList.OfflineBroadcastPlayer();
        } else if (name.equals("Recoomendation")) {
            receiver = new CustomRecommendationList.OfflineBroadcastRecoomendation();
        } else if (name.equals("SongList")) {
            receiver = new CustomSongList.OfflineBroadcast();
        } else if (name.equals("NewArtistPage")) {
            receiver = new ArtistsAdapter.OfflineBroadcast();
        } else {
            // Any other name registers nothing and is not recorded.
            return;
        }
        IntentFilter filter = new IntentFilter(LIST_ACTION + name.toLowerCase(Locale.US));
        filter.addAction(LIST_ACTION + "notifyall");
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        receivers.put(name, receiver);
    }

    public static void unregisterBroadcast(FragmentActivity activity, String name) {
        // remove gives null for a name never registered or already removed, and then nothing
        // happens.
        BroadcastReceiver receiver = receivers.remove(name);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    /**
     * Refreshes the list registered under name (case aside), or every list for "notifyAll".
     */
    public static void sendBrodcast(String name, Context context) {
        // A name with no registered receiver is not delivered anywhere, and the call still returns
        // normally.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LIST_ACTION + name.toLowerCase(Locale.US)));
    }

    /**
     * The sticky share icon follows the apps chosen in ViralitySettingsActivity.
     */
    public static void getStickeyArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        strickyArray.clear();
        // Both entries default to on, so the array holds both packages until the user turns one
        // off.
        if (prefs.getBoolean("isWhatsApp", true)) {
            strickyArray.add("com.whatsapp");
        }
        if (prefs.getBoolean("isMessenger", true)) {
            strickyArray.add("com.facebook.orca");
        }
    }

    // ======================================================================================
    // language
    // ======================================================================================

    /**
     * Keeps languageCode for the next start.
     */
    public static void updateLanguage(Activity activity) {
        // commit writes synchronously, so the code is stored before the caller moves on.
        activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("languageCode", languageCode).commit();
    }

    /**
     * Switches the app's resources to lang.
     */
    public static void setLocale(String lang, Context context) {
        Locale locale = new Locale(lang);
        // Locale.setDefault also changes the process-wide default that formatting uses.
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);
        // Updating the application's resources makes strings loaded later use lang; views already
        // on screen keep their text until they are recreated.
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /**
     * Switches the app's resources to lang and closes the open screens; the caller starts
     * SplashActivity again.
     */
    public static void setLocaleRestart(String lang, Activity activity) {
        setLocale(lang, activity);
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        activity.finishAffinity();
    }

    // ======================================================================================
    // look
    // ======================================================================================

    public static void pushActivityTrasaction(Activity activity) {
        // This has an effect only right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void pushActivityFragmentActivityTrasaction(FragmentActivity activity) {
        pushActivityTrasaction(activity);
    }

    public static void backActivityTrasaction(AppCompatActivity activity) {
        // It is called after the back press has finished the screen, as in ArtistOnBoardActivity.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * With byTime a DayNight theme follows the time of day.
     */
    public static void customTimeforTheme(boolean byTime, FragmentActivity activity) {
        // MODE_NIGHT_AUTO lets AppCompat switch between day and night by time, and MODE_NIGHT_NO
        // keeps the light theme. The setting is static, so it holds for the whole process.
        AppCompatDelegate.setDefaultNightMode(byTime ? AppCompatDelegate.MODE_NIGHT_AUTO
                : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void setStatusBarColor(Activity activity) {
        // Window.setStatusBarColor exists from API 21 on.
        activity.getWindow().setStatusBarColor(Color.parseColor(TheameColor));
    }

    public static void customActionbarImg(ActionBar actionBar, AppCompatActivity activity) {
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(TheameColor)));
    }

    /**
     * The custom action bar view spans the whole bar. The bar is a Toolbar, whose own params also
     * fit a view already placed in it.
     */
    public static void actionBarPPadding(AppCompatActivity activity, ViewGroup customView) {
        customView.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Dims a pressed tile; restore brings it back.
     */
    public static void changeAlpha(View view, boolean restore) {
        // The view is 0.5 opaque while pressed and fully opaque when restored.
        view.setAlpha(restore ? 1f : 0.5f);
    }

    /**
     * The end of a row's "go to artist": the song's artist page over the list, with
     * gotoArtist_indexid cleared.
     */
    public static void openArtistOf(FragmentActivity activity, JSONObject song) throws JSONException {
        // artistid, artist and image are read first; if one is missing, the JSONException reaches
        // the caller before gotoArtist_indexid or the fragments change.
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "2");
        bundle.putString("RID", song.getString("artistid"));
        bundle.putString("Name", song.getString("artist"));
        bundle.putString("ITEM_URL", song.getString("image"));
        gotoArtist_indexid = -1;
        NewArtistPage newArtistPage = new NewArtistPage();
        newArtistPage.setArguments(bundle);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // Replacing in fragmentLeft and adding a back-stack entry lets back return to the list.
        fragmentTransaction.replace(R.id.fragmentLeft, newArtistPage);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        isback = true;
    }

    /**
     * The toolbar (R.id.tbhome) of a screen of its own as its action bar: the title and a back
     * button (action_bar_settings).
     */
    public static void setTitleBar(final AppCompatActivity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tbhome);
        // A zero inset lets the custom view start right after the navigation area instead of at
        // the default inset.
        toolbar.setContentInsetStartWithNavigation(0);
        activity.setSupportActionBar(toolbar);
        // The default title is empty so that only the custom view's title shows.
        activity.getSupportActionBar().setTitle("");
        ViewGroup actionBarLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setCustomView(actionBarLayout);
        ((TextView) activity.findViewById(R.id.textView_nav_title)).setText(title);
        ImageButton but_back = (ImageButton) activity.findViewById(R.id.but_back);
        but_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button acts like the system back key.
                activity.onBackPressed();
            }
        });
    }

    /**
     * The title bar of a screen BaseFragmentActivity shows: the title and a back button, no search.
     */
    public static void setTitleMenu(final Fragment fragment, Menu menu, MenuInflater inflater, String title) {
        // Clearing first drops items added by the activity or by other fragments, so only
        // fragment_menu remains.
        menu.clear();
        ((BaseFragmentActivity) fragment.getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseFragmentActivity) fragment.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        inflater.inflate(R.menu.fragment_menu, menu);

        // The title and buttons live in the action view of the action_title item, not in the
        // action bar itself.
        RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_title));
        ((TextView) actionView.findViewById(R.id.textView_nav_title)).setText(title);
        ImageButton but_back = (ImageButton) actionView.findViewById(R.id.but_back);
        but_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has left its activity, when getActivity
                // returns null.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
        });
        actionView.findViewById(R.id.but_search).setVisibility(View.GONE);
    }

    public static void setSearchView(SearchView searchView, Context context) {
        // The search field's text view is found by AppCompat's own id for it.
        TextView text = (TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        text.setTextColor(ContextCompat.getColor(context, R.color.white));
        text.setHintTextColor(Color.LTGRAY);
    }

    public static void showKeyboard(View view, FragmentActivity activity) {
        // A null view is ignored.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboardForAll(FragmentActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's token hides the keyboard whichever field in the window opened it.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideSoftKeyboardFromSearchView(FragmentActivity activity, SearchView searchView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        // Clearing focus takes input focus off the search field once the keyboard is hidden.
        searchView.clearFocus();
    }

    public static int getWidth(Activity activity) {
        // This is the width in pixels from the current display metrics, which follow the
        // orientation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The download icon of a song row by its offline status ("1" saved, "2"/"3" in progress).
     */
    public static void setImageLoaderDownload(String status, ImageView button, ImageView loader) {
        // Status "1" shows the saved icon, and "2" or "3" shows a spinner turning once a second
        // around its centre without end. Any other value, including empty, shows the plain
        // download icon.
        if (status.equals("1")) {
            loader.setVisibility(View.GONE);
            button.setBackgroundResource(R.drawable.download_succefully);
        } else if (status.equals("2") || status.equals("3")) {
            button.setBackgroundResource(R.drawable.progressbar_indeterminate_holo1);
            loader.setVisibility(View.VISIBLE);
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(1000);
            loader.startAnimation(rotate);
        } else {
            loader.setVisibility(View.GONE);
            button.setBackgroundResource(R.drawable.download);
        }
    }

    /**
     * Drawable names of the home tiles, looked up at run time.
     */
    public static String getByDefaultImage(String cellType) {
        // Only "video" gets the video artwork; every other type, including unknown ones, gets the
        // general one.
        return cellType.equals("video") ? "video_default_artwork" : "default_artwork";
    }

    public static String getByDefaultImageID(String itemTypeId) {
        // For example, "8" maps through getMenuItemType to "artist" and so to default_artwork.
        return getByDefaultImage(getMenuItemType(itemTypeId));
    }

    public static String getByDefaultHomeImageIcons(String itemTypeId) {
        // Only "2" and "8", the artist types, get ic_profile.
        return getMenuItemTypeId(itemTypeId).equals("2") ? "ic_profile" : "ic_play";
    }

    /**
     * The list type of an item type id ("1" or "7" album ...), or the name itself.
     */
    public static String getMenuItemType(String name) {
        String[] types = {"album", "artist", "playlist", "genre", "track", "radio"};
        try {
            // "1" and "7" give album, and "12" gives radio. "0", "13" or a name such as "video"
            // fall out of range or fail to parse, and come back unchanged.
            return types[Integer.parseInt(getMenuItemTypeId(name)) - 1];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return name;
        }
    }

    /**
     * "See all" item types 7 to 12 stand for the types 1 to 6.
     */
    public static String getMenuItemTypeId(String itemTypeId) {
        try {
            int id = Integer.parseInt(itemTypeId);
            // For example, "9" becomes "3"; numbers outside 7 to 12 and non-numbers pass through.
            return (id >= 7 && id <= 12) ? String.valueOf(id - 6) : itemTypeId;
        } catch (NumberFormatException e) {
            return itemTypeId;
        }
    }

    /**
     * Configures Universal Image Loader once for the app.
     */
    public static void IntializeImageLoaderInstance(Context context) {
        // The loader is a process-wide singleton, and init is skipped when it is already
        // configured. The application context keeps it from holding on to an activity.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
    }

    // ======================================================================================
    // app state
    // ======================================================================================

    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Full class names are compared, so serviceClassName must be fully qualified; the limit of
        // Integer.MAX_VALUE asks for every service the platform reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // The app counts as in the background unless its own process has foreground
            // importance, and also when its process is not in the list.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean currentVersionSupportBigNotification() {
        // Jelly Bean is API 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean currentVersionSupportLockScreenControls() {
        // Ice Cream Sandwich is API 14.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Forgets every push target.
     */
    public static void clearFlags() {
        isPush = isPushAboutApp = isPushAllPlaylist = isPushAllTrackList = isPushArtisVideo = isPushArtist = false;
        isPushArtistSingle = isPushDedication = isPushDiscover = isPushFav = isPushHomeTabIndex = false;
        isPushKaraoke = isPushKaraokePlay = isPushKaraokeProfile = isPushOffline = isPushPROMO_CODE = false;
        isPushPlaylist = isPushRadioPlay = isPushReferral = isPushSearch = isPushSubscription = false;
        isPushTrackPlay = ispromotional = false;
    }

    /**
     * Every user guide shows again.
     */
    public static void prefsTourClear(Activity activity) {
        // The whole UserGuide preferences file is cleared, so every stored guide state is dropped.
        activity.getSharedPreferences("UserGuide", Context.MODE_PRIVATE).edit().clear().commit();
    }

    // ======================================================================================
    // analytics session of a screen
    // ======================================================================================

    public void onStartCustome(Activity activity) {
        // These are instance methods, unlike the rest of the class. Each logs a Session event with
        // the action, the activity's simple class name as label and -1 as value.
        TrackerData.GATracker(activity, ayc_prifix + "Session", "Start", activity.getClass().getSimpleName(), -1);
    }

    public void onPauseCustome(Activity activity) {
        TrackerData.GATracker(activity, ayc_prifix + "Session", "Pause", activity.getClass().getSimpleName(), -1);
    }

    public void onStopCustome(Activity activity) {
        TrackerData.GATracker(activity, ayc_prifix + "Session", "Stop", activity.getClass().getSimpleName(), -1);
    }
}
