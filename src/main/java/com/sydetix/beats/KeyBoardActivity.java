/*
 * Shows a panel of shareable items read from the local "keyboard" table, two per column, with
 * round-cornered pictures, and shares a tapped item to the app named in Config1.shareAppPackage.
 * onCreate loads the rows and addArtistView builds the columns, storing each row's list index as
 * the image view's tag. ShareAction reads that tag, maps the item type to a category, builds the
 * message, passes it to sendMessae, and reports the share through HitShare. The activity closes
 * itself when paused, when the outer area is tapped, when an item is shared or when its receiver
 * fires. Config1.iskeyBoadOpen is true from onCreate until onDestroy, and onDestroy restarts
 * ChatHeadService.
 */
package com.sydetix.beats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.tracking.TrackerData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KeyBoardActivity extends Activity {

	LinearLayout scrl_layout;
	/**
	 * Each map is one table row keyed by column name, such as resourceTitle, resourceImageUrl,
	 * itemTypeId, shareMessage and shareImageUrl. Positions in this list are the tags stored on
	 * the image views.
	 */
	ArrayList<HashMap<String, String>> keyBoardResult = new ArrayList<HashMap<String, String>>();
	ImageLoader imageLoader;
	private MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * Finishing on pause means the panel never stays behind when the user leaves it, and onDestroy
	 * then runs its cleanup.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Constants constants = new Constants(this);
		constants.setOrientation();
		setContentView(R.layout.activity_key_board);
		Config1.setStatusBarColor(KeyBoardActivity.this);

		myBroadcastReceiver = new MyBroadcastReceiver();
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		databaseHelper.openDataBaseForRead();
		// The rows are read once, so later changes to the table do not show until the activity is
		// created again.
		keyBoardResult = databaseHelper.fetchKeyBoardData("keyboard");
		databaseHelper.close();

		// Any broadcast with this action closes the panel. The registration is paired with
		// unregisterReceiver in onDestroy, so the two must stay together.
		IntentFilter filter = new IntentFilter("com.sydetix.chathead.Main");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(myBroadcastReceiver, filter);
		Config1.iskeyBoadOpen = true;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout mainLayout1 = (RelativeLayout) findViewById(R.id.main_layout1);
		// The listener does nothing, but setting it makes this layout clickable, so taps on it are
		// handled here and not by the finish listener above.
		mainLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		scrl_layout = (LinearLayout) findViewById(R.id.scrl_layout);
		Button btnSetting = (Button) findViewById(R.id.button_disable);
		btnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Config1.isPush = true;
				Intent intent = new Intent(KeyBoardActivity.this,
						ViralitySettingsActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// finish() is called before startActivity, but because finish only schedules the close,
		// the splash screen still starts.
		Button btnVisitApp = (Button) findViewById(R.id.button_visit);
		btnVisitApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(KeyBoardActivity.this,
						SplashActivity.class);
				startActivity(intent);
			}
		});

		// ------------- add a view dynamically--------------

		Config1.IntializeImageLoaderInstance(this);
		imageLoader = ImageLoader.getInstance();
		// Screen width less 20, split across four columns, so a 1100 px screen gives (1100 - 20) /
		// 4 = 270 px per column.
		int width = (Config1.getWidth(this) - 20) / 4;
		addArtistView(width);
	}

	@SuppressLint("NewApi")
	void addArtistView(int width) {
		// Each inflated column holds two items, so the column count is the row count divided by
		// two, rounded up. An empty list builds no columns.
		int totalItemCount = keyBoardResult.size() / 2;
		if (keyBoardResult.size() % 2 == 1) {
			totalItemCount = totalItemCount + 1;
		}
		// With an odd count, diff shifts every index down by one so that index 0 ends up alone in
		// the last column.
		int diff = 0;
		if (keyBoardResult.size() % 2 == 1) {
			diff = 1;
		}

		// Columns are added from the highest i down, so the list is laid out from its end. For 5
		// rows: i=2 gives indices 4 and 3, i=1 gives 2 and 1, and i=0 gives 0 and -1.
		for (int i = totalItemCount - 1; i >= 0; i--) {
			View childlayout = getLayoutInflater().inflate(R.layout.row_key_board, null);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			childlayout.setLayoutParams(param);

			final ImageView imageViewArtist1 = (ImageView) childlayout.findViewById(R.id.imageView_Artist1);
			final ImageView imageViewArtist2 = (ImageView) childlayout.findViewById(R.id.imageView_Artist2);

			TextView txtarrtname1 = (TextView) childlayout.findViewById(R.id.textview_Artist_name1);
			TextView txtarrtname2 = (TextView) childlayout.findViewById(R.id.textview_Artist_name2);

			int first_Indx = ((i * 2) + 1) - diff;
			int second_Indx = (i * 2) - diff;

			txtarrtname1.setText(keyBoardResult.get(first_Indx).get("resourceTitle"));
			// The tag carries the list index to ShareAction, which parses it back with toString.
			imageViewArtist1.setTag(first_Indx);
			// Pictures load asynchronously, so each view gets its bitmap later, cut to a square
			// with 120 px corner radius.
			imageLoader.loadImage(keyBoardResult.get(first_Indx)
					.get("resourceImageUrl"), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {
					imageViewArtist1.setImageBitmap(roundCornerImage(
							loadedImage, 120));
				}
			});

			// Only the second slot can be empty, and only in the i=0 column of an odd-sized list;
			// its views are made invisible so the column keeps its shape.
			if (second_Indx >= 0) {
				txtarrtname2.setText(keyBoardResult.get(second_Indx).get("resourceTitle"));
				imageViewArtist2.setTag(second_Indx);

				imageLoader.loadImage(keyBoardResult.get(second_Indx).get("resourceImageUrl"),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								imageViewArtist2.setImageBitmap(roundCornerImage(loadedImage, 120));
							}
						});
				imageViewArtist2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareAction(imageViewArtist2);
					}
				});
			} else {
				txtarrtname2.setVisibility(View.INVISIBLE);
				imageViewArtist2.setVisibility(View.INVISIBLE);
			}
			imageViewArtist1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareAction(imageViewArtist1);
				}
			});

			scrl_layout.addView(childlayout);
		}
	}

	/**
	 * finish() only schedules the close, so the share below still runs. itemTypeId must parse as
	 * an integer; otherwise NumberFormatException escapes, since only FileNotFoundException is
	 * caught.
	 */
	private void ShareAction(ImageView imageShare) {

		finish();
		String bOption = "";
		int pos = Integer.parseInt(imageShare.getTag().toString());
		int itemTypeId = Integer.parseInt(keyBoardResult.get(pos).get("itemTypeId"));
		String SharingMsg = keyBoardResult.get(pos).get("shareMessage");

		// Type codes map to the category used in the link and the report, for example 10 gives
		// "track" and 12 gives "radio". Any code not listed is treated as "playlist".
		switch (itemTypeId) {
			case 1:
				bOption = "album";
				break;
			case 2:
				bOption = "artist";
				break;
			case 3:
				bOption = "playlist";
				break;
			case 4:
				bOption = "genre";
				break;
			case 10:
				bOption = "track";
				break;
			case 12:
				bOption = "radio";
				break;
			default:
				bOption = "playlist";
				break;
		}

		try {

			String trackIdOrAlbumId = keyBoardResult.get(pos).get("resourceId");
			String trackPlaylistName = keyBoardResult.get(pos).get("resourceTitle");
			String imgUrl = keyBoardResult.get(pos).get("shareImageUrl");
			String campName= "Messenger";

			// The campaign name changes only for the exact package "com.whatsapp", while
			// sendMessae matches any package containing "whatsapp".
			if(Config1.shareAppPackage.equals("com.whatsapp")){
				campName= "WhatsAPP";
			}

			// shareMessage is a format pattern filled with the title, and the link built from
			// category, title, id and campaign is appended after it.
			String shareMsg=playListMsg(bOption,trackPlaylistName,trackIdOrAlbumId,String.format(SharingMsg,trackPlaylistName),campName);
			sendMessae(imgUrl,shareMsg);
			HitShare(campName,trackIdOrAlbumId,bOption,trackPlaylistName);
		}
		catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends an analytics event whose label is "id -- title" and whose value is -1, then request
	 * code 102 under the tag "HitShare" with the campaign, id and category. Both replies are
	 * ignored.
	 */
	private void HitShare(String campName,String tid,String bTitle,String playListName) {
		//-------Google analytics --------
		TrackerData tracker = new TrackerData(this);
		tracker.sendGoogleAnalyticEvent(Config1.ayc_prifix + "Share Virality", campName, tid + " -- " + playListName, -1L);

		Map<String, String> params = CreateRequestClass.CreateMapRequest("102");
		params.put("etype", campName);
		params.put("resourceid", tid);
		params.put("resourcetype", bTitle);

		VolleyRequest.RequestJsonToServer(this,params,"HitShare", new VolleyCallback() {
			@Override
			public void onSuccess(JSONObject result) {

			}

			@Override
			public void onFailure(VolleyError error) {

			}
		});
	}

	/**
	 * The value is Base64-encoded from UTF-8, and trim removes the line break that Base64.DEFAULT
	 * appends. The link takes one of two forms, depending on whether Share_Link contains
	 * "share_song" or "parameter". If it contains neither, shareUrl stays empty and only
	 * LinkLandScape is returned.
	 */
	public String TrackUrl(String value,String title,String LinkLandScape,String campname){
		/* Referral Code */
		byte[] data = null;
		try {
			data = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String base64 = Base64.encodeToString(data, Base64.DEFAULT).trim();
		String shareUrl = "";
		if(Config1.Share_Link.contains("share_song")){

			shareUrl = String.format(Config1.Share_Link+"utm_source=APP_A&utm_medium=SHR_V&utm_campaign=%s&rcode=%s",campname,base64);

		}else if(Config1.Share_Link.contains("parameter")){

			// Spaces become hyphens before URL encoding, so "My Song" becomes "My-Song".
			String trackPlaylistNameString=title.replace(" ", "-");
			String s1 = trackPlaylistNameString;
			try {
				s1 = URLEncoder.encode(trackPlaylistNameString,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String msg = Config1.Share_Link.replace("parameter", "%s/%s?utm_source=APP_A&utm_medium=SHR_V&utm_campaign=%s");
			shareUrl = String.format(msg,s1 ,value,campname,base64);
		}
		/* Referral Code */
		return LinkLandScape+shareUrl;
	}

	/**
	 * Unregisters the receiver from onCreate, clears the open flag, then stops and starts
	 * ChatHeadService so that it runs again from a fresh start.
	 */
	@Override
	protected void onDestroy() {

		unregisterReceiver(myBroadcastReceiver);
		Config1.iskeyBoadOpen = false;
		Intent brodCstIntent = new Intent(getApplication(), ChatHeadService.class);
		stopService(brodCstIntent);
		brodCstIntent = new Intent(getApplication(), ChatHeadService.class);
		startService(brodCstIntent);
		super.onDestroy();
	}


	/**
	 * Returns the share text followed by a link whose path is category/title/id and whose campaign
	 * parameter is name. For "album", "Best Hits" and "42" the path is album/Best-Hits/42. Spaces
	 * become hyphens here, but nothing is URL-encoded.
	 */
	public String playListMsg(String bTitle,String playListName,String trackIdOrAlbumId,String toSharing,String name){

		String msg="http://share.example/app-share/"+
				   bTitle+"/"+playListName.replace(" ", "-")+"/"+
				   trackIdOrAlbumId+"?utm_source=APP_A&utm_medium=SHR_V&utm_campaign="+name;

		return toSharing+msg;
	}


	/**
	 * Closes the panel on any broadcast it receives, whatever the extras.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	/**
	 * Loads the picture in the background, then overwrites one fixed JPEG file on each share.
	 * WhatsApp gets text and the image, Facebook gets text only, and any other package gets no
	 * intent. Every outcome copies the text, except a null url or a picture that does not load,
	 * which do nothing. All exceptions are dropped.
	 */
	public void sendMessae(String url,final String msg) throws FileNotFoundException {

		try {

			if (imageLoader != null) {
				Config1.IntializeImageLoaderInstance(this);
				imageLoader = ImageLoader.getInstance();
			}
			if(url != null){
				// The picture may have to come over the network, so it is loaded off the main thread.
				imageLoader.loadImage(url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						try {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

							File dir;
							// Uses a "ShareMedia" folder on external storage when it is mounted,
							// and the app's cache directory otherwise.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								dir= new File(Environment.getExternalStorageDirectory(),"ShareMedia");
							}else{
								dir = getCacheDir();
							}
							if(!dir.exists())
								dir.mkdirs();

							//Get a File instance to the file to save the image into
							File fileSave = new File(dir.getAbsolutePath()+File.separator+"app_share_file"+".jpg");
							try {
								//Tries to create the file in the system
								fileSave.createNewFile();
								//Write the bitmap to the file in a jpg image format
								FileOutputStream f = new FileOutputStream(fileSave);
								f.write(baos.toByteArray());
							} catch (IOException e) {
								e.printStackTrace();
							}

							if(Config1.shareAppPackage.contains("whatsapp")){
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_TEXT, msg);
								intent.setType("text/plain");
								intent.setType("image/jpeg");
								// WhatsApp gets the file as a file Uri in EXTRA_STREAM; the last
								// setType call leaves the type as image/jpeg.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileSave));
								intent.setPackage(Config1.shareAppPackage);
								startActivity(intent);

							}else if(Config1.shareAppPackage.contains("facebook")){

								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_TEXT, msg);
								intent.setType("text/plain");
								intent.setPackage(Config1.shareAppPackage);
								startActivity(intent);
							}

							// The copy runs after whichever branch was taken and shows the
							// copy_keyboard_msg toast.
							CopyText(msg,getResources().getString(R.string.copy_keyboard_msg));
						}
						catch(Exception e){}
					}
				});
			}
		}

		catch(Exception e){}

	}

	/**
	 * Builds one image/jpeg ACTION_SEND intent for each installed activity whose lower-cased
	 * package or class name contains str, each carrying the text, the path and its own package.
	 * The first becomes the chooser's main intent and the rest are passed as initial intents. If
	 * none match, remove(0) throws, the catch logs the error, and no chooser appears.
	 */
	public void share(String str,String filepath,String msg) {

		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/jpeg");
			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()){
				for (ResolveInfo resolveInfo : resInfo) {
					Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
					targetedShare.setType("image/jpeg");
					if (resolveInfo.activityInfo.packageName.toLowerCase().contains(str) ||
							resolveInfo.activityInfo.name.toLowerCase().contains(str)) {
						targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
						targetedShare.putExtra(Intent.EXTRA_TEXT, msg);
						targetedShare.putExtra(Intent.EXTRA_STREAM, filepath);
						targetedShare.setPackage(resolveInfo.activityInfo.packageName);
						targetedShareIntents.add(targetedShare);
					}
				}
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,targetedShareIntents.toArray(new Parcelable[] {}));
				startActivity(chooserIntent);
			}
		}catch(Exception e) {
			Log.v("VM","Exception while sending image on" + str + " "+ e.getMessage());
		}
	}

	/**
	 * The result is a square of the smaller side, taken from the top-left of the source because
	 * the source and destination rects are the same. For example, 300x200 gives the left 200x200.
	 * A black rounded rect is drawn first, and SRC_IN then keeps picture pixels only inside it, so
	 * the corners stay transparent.
	 */
	public Bitmap roundCornerImage(Bitmap raw_bitmap, float pixels) {
		int targetWidth = raw_bitmap.getWidth();
		int targetHeight = raw_bitmap.getHeight();
		if(targetWidth > targetHeight){
			targetWidth=targetHeight;
		}else if(targetHeight > targetWidth){
			targetHeight = targetWidth;
		}
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		canvas.drawARGB(0, 0, 0, 0);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		Rect rect = new Rect(0, 0, targetWidth, targetHeight);
		RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF,pixels, pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(raw_bitmap, rect, rect, paint);

		return targetBitmap;
	}


	// CopyText
	public void CopyText(String msgText, String toastMsg) {

		int sdk = Build.VERSION.SDK_INT;
		if (sdk < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
					getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(msgText);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
					getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("keyboard_copy", msgText);
			clipboard.setPrimaryClip(clip);
		}
		Toast toast = Toast.makeText(KeyBoardActivity.this, toastMsg, Toast.LENGTH_LONG);
		toast.show();

	}

}
