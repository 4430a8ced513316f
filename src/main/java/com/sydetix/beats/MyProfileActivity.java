/*
 * Shows and edits the user's profile. When Config1.userId is not "0", onCreate fetches the stored
 * name, number, email, gender and picture into the form. The tick button validates the form, posts
 * it back, saves the returned fields to the "Setting" preferences and Config1, then leaves the
 * screen. The photo flow opens a chooser dialog (after runtime permissions on API 23+), handles
 * camera or gallery results in onActivityResult, may pass through a crop activity, writes a local
 * image and sends a multipart upload whose answer reaches onResponse or onErrorResponse.
 * mCurrentPhotoPath links capture, crop and upload. etype becomes 1 once a picture is sent, so the
 * next save evicts the cached image URL.
 */
package com.sydetix.beats;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlbumStorageDirFactory;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.BaseAlbumDirFactory;
import com.sydetix.beats.util.FroyoAlbumDirFactory;
import com.sydetix.beats.util.MultipartRequest;
import com.sydetix.beats.util.ProgressDialogClass;
import com.sydetix.beats.util.Utilities;
import com.sydetix.beats.util.ValidationUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the edit-photo button. It is also the Volley success and
 * error listener, and the multipart progress listener, that uploadFile1 hands to
 * Utilities.uploadFile.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MyProfileActivity extends AppCompatActivity implements OnClickListener, Response.ErrorListener, Response.Listener<String>, MultipartRequest.MultipartProgressListener {
	/**
	 * Request code for the three-permission request made in onClick and matched in
	 * onRequestPermissionsResult.
	 */
	static final int REQUEST_WRITE_STORAGE = 112 ;
	final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(android.R.drawable.stat_sys_download).
					showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
			.showImageOnFail(android.R.drawable.stat_notify_error)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	/**
	 * Holds 1 or 2. It is set by the two gender rows and by the fetched profile, and is sent as
	 * the "gender" parameter on save.
	 */
	int gender = 1;
	String filepath ="";
	/**
	 * Stays 0 until a picture upload has been started, then becomes 1. It is sent as "etype" on
	 * save, and a value of 1 also evicts the returned image URL from the image caches.
	 */
	int etype = 0;
	/**
	 * Maximum number of characters the number field accepts, enforced by the TextWatcher below.
	 * Replaced from Config1.MobileLength when that parses as an int.
	 */
	int mobileLength = 10 ;
	/**
	 * Request codes passed to startActivityForResult and matched by the switch in
	 * onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	/**
	 * Path of the picture being handled, shared by capture, setPic, crop and upload. It is null
	 * after a failed camera file setup, and a gallery file path on older API levels.
	 */
	private String mCurrentPhotoPath;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private Uri mImageCaptureUri;
	InputStream inputStream;
	private Bitmap cameraBitmap;
	ImageView  imageView_maleOption,imageView_profile2;
	ImageView imageView_femaleOption;
	CircleImageView imageView_profile;
	AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	private Uri picUri;
	/**
	 * Request codes for the two crop activities: gallery crops return under RESULT_CROP, camera
	 * crops under RESULT_CAMERA_CROP.
	 */
	final private int RESULT_CROP = 400,RESULT_CAMERA_CROP=401;
	Handler mHandler = new Handler();
	private int serverResponseCode = 0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config1.setStatusBarColor(MyProfileActivity.this);

		setContentView(R.layout.activity_my_profile);
Config1.IntializeImageLoaderInstance(this);
(new TrackerData(this)).sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Profile");
TrackerData.InsertFlurryLog("EDIT_PROFILE");

		imageView_profile =  findViewById(R.id.imageView_user);
		imageView_profile2 =  findViewById(R.id.imageView_profile2);
		
		EditText email =  findViewById(R.id.EditText_email);

		EditText  name =  findViewById(R.id.EditText_name);
		EditText mobile =  findViewById(R.id.EditText_phone);
		
		Toolbar toolbar1 = findViewById(R.id.tbhome);
        toolbar1.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setTitle("");
        ViewGroup viewGroup=(ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
      
        getSupportActionBar().setDisplayShowCustomEnabled(true);        
        getSupportActionBar().setCustomView(viewGroup);
        // getAlbumDir asks whichever factory is chosen here for the directory that holds full-size
        // camera captures.
        if (Build.VERSION.SDK_INT >= 8) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
        TextView  textView_title=(TextView)findViewById(R.id.textView_nav_title);
        ImageButton but_back = (ImageButton) findViewById(R.id.but_back);
        textView_title.setText(getString(R.string.my_profile));
        but_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        ImageButton but_tick=(ImageButton) findViewById(R.id.but_tick);
        but_tick.setVisibility(View.VISIBLE);
        but_tick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save flow: no connection shows an alert. Otherwise the number must pass
				// isValidMobile before anything is sent.
				boolean network = Network.HaveNetworkConnection(MyProfileActivity.this);
				if (network) {
(new TrackerData(MyProfileActivity.this)).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Profile","Edit","Save",-1L);
			String strName=	name.getText().toString().trim();
				if(ValidationUtil.isValidMobile(mobile.getText().toString())){	

					// A non-empty number also needs a valid email before updateUserInfo runs. An
					// empty number skips the email check and saves directly.
					if (mobile.getText().toString().length()!=0) {
                        if(ValidationUtil.isEmail(email.getText().toString())){
                            updateUserInfo(email.getText().toString(),strName,mobile.getText().toString());
                        }
                        else {
                            final AlertBoxUtil messageBox = new AlertBoxUtil();
                            messageBox.messageAlert(MyProfileActivity.this, "", getString(R.string.wrong_emaiid_message));
                        }
					}else {
						updateUserInfo(email.getText().toString(),strName,mobile.getText().toString());
					}
				}else {
					final AlertBoxUtil messageBox = new AlertBoxUtil();
					messageBox.messageAlert(MyProfileActivity.this, getString(R.string.wrong_mobile_number_title),getString(R.string.wrong_mobile_number_message));
				}
					
				} else {
					final AlertBoxUtil messageBox = new AlertBoxUtil();
					messageBox.messageAlert(MyProfileActivity.this, getResources().getString(R.string.network_title),getResources().getString(R.string.network_message));
				}
			}
		});
        
		if(Config1.OCID.equals("") || Config1.myVersion.equals("")){
			Config1.setInformation(MyProfileActivity.this);
		}
		// A missing or non-numeric length throws NumberFormatException, which is swallowed, so the
		// default of 10 stays.
		try {
			mobileLength =Integer.parseInt(Config1.MobileLength); 
		}catch (NumberFormatException e) {
		}
		mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// drop the character typed beyond the allowed mobile length
				if(mobile.getText().toString().length()==(mobileLength+1)) {
					
					// Example with mobileLength 10: typing an eleventh character makes the length
					// 11, so the text is cut back to 10 and the cursor moved to the end. The
					// nested setText fires this watcher again, but the length is then 10, so it
					// stops.
					mobile.setText(mobile.getText().toString().substring(0, mobile.getText().length()-1));
					mobile.setSelection(mobile.getText().toString().length());;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		((TextView)findViewById(R.id.imageView_flag)).setText("+"+Config1.DialingCode);
		((Button) findViewById(R.id.button_editPhoto)).setOnClickListener(this);
		
LinearLayout male_layout=(LinearLayout)findViewById(R.id.male_lay);
LinearLayout female_lay=(LinearLayout)findViewById(R.id.female_lay);
imageView_maleOption=(ImageView)findViewById(R.id.imageView_maleOption);
imageView_femaleOption=(ImageView)findViewById(R.id.imageView_femaleOption);

// The two rows act as a radio pair: each swaps the two indicator drawables and sets gender to 1
// (male row) or 2 (female row).
male_layout.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		imageView_maleOption.setBackgroundResource(R.drawable.radio_btn);
	imageView_femaleOption.setBackgroundResource(R.drawable.radio_btn_inactive);
		gender=1;
	}
});
female_lay.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		imageView_maleOption.setBackgroundResource(R.drawable.radio_btn_inactive);
		imageView_femaleOption.setBackgroundResource(R.drawable.radio_btn);
		gender=2;
	}
});
// The progress dialog shown here is dismissed in GetUserInfo's callbacks. Without a connection,
// the alert sends the user back once confirmed.
if(!Config1.userId.equals("0")){
	final boolean network  =Network.HaveNetworkConnection(this);
	if(network){
		ProgressDialogClass.showProgressDialog(this, getResources().getString(R.string.Loading));
		GetUserInfo(Config1.userId,name,mobile,email);
		}else{
		final AlertBoxUtil messageBox = new AlertBoxUtil();
		messageBox.confirmationAlert(this, getResources().getString(R.string.network_title),getResources().getString(R.string.network_message),new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				messageBox.release();
			}
		});
		}
	
}

// The chooser is built once and kept in the dialog field, which onClick and
// onRequestPermissionsResult show. Item 0 is the camera and item 1 the gallery, matching this
// array's order.
String[] items = new String[] { getString(R.string.take_from_camera), getString(R.string.select_from_gallery) };
ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
AlertDialog.Builder builder = new AlertDialog.Builder(this);
builder.setTitle(getString(R.string.select_image));
builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
	public void onClick( DialogInterface dialog, int item ) 
	{
		// Before leaving for the camera or gallery, starts ForegroundService with the current
		// album and song names when the player is not started, and sets Config1.isBackground.
		if (!Config1.isPlayerStarted) {
			Intent mIntent = new Intent("com.sydetix.android.apis.FOREGROUND");
			mIntent.setClass(MyProfileActivity.this, ForegroundService.class);
			mIntent.putExtra("AlbumName", Config1.albumName);
			mIntent.putExtra("SongName", Config1.songName);
			startService(mIntent);
			Config1.isBackground = true;
		}

		if (item == 0) 
		{
			// On API 24+ the plain capture intent is used, so the result is only the small bitmap
			// in the "data" extra. Older versions write a full-size file through
			// dispatchTakePictureIntent.
			if(Build.VERSION.SDK_INT >= 24) {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
			} else {
				try {
					dispatchTakePictureIntent();
				}
				catch( ActivityNotFoundException anfe ) {
					anfe.printStackTrace();
				}
			}
		} 
		else 
		{
			// The picked item returns under PICK_FROM_FILE, with its content URI in the result
			// intent.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_FROM_FILE);
		}  
	}
} );
dialog = builder.create();
	}

	/**
	 * Points the camera at a new file through EXTRA_OUTPUT. If creating the file fails, the path
	 * is cleared and the camera still starts without an output file. handleBigCameraPhoto then
	 * does nothing because the path is null.
	 */
	private void dispatchTakePictureIntent() {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Create the File where the photo should go
		File photoFile = null;
		try {
			photoFile = setUpPhotoFile();
			mCurrentPhotoPath = photoFile.getAbsolutePath();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
		} catch (IOException e) {
			e.printStackTrace();
			mCurrentPhotoPath = null;
		}
		startActivityForResult(takePictureIntent,PICK_FROM_CAMERA);
	}

	/**
	 * Creates the capture file and records its path in mCurrentPhotoPath, which the later result
	 * handlers read.
	 */
	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	/**
	 * The name is IMG_ plus a yyyyMMdd_HHmmss stamp and an underscore. createTempFile adds a
	 * unique part before .jpg, so two captures in the same second do not collide. A null album
	 * directory makes createTempFile use the default temporary directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName,JPEG_FILE_SUFFIX, albumF);
		return imageF;
	}

	/**
	 * mkdirs returns false both on failure and when the directory already exists, so exists()
	 * separates the two cases; only a real failure returns null. Unmounted storage also returns
	 * null.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
			if(storageDir != null) {
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	private String getAlbumName() {
		return "HutchBeats";
	}

/**
 * Marks Config1.isback and runs Config1's back transition after the default handling.
 */
public void onBackPressed() 
{
	super.onBackPressed();
	Config1.isback = true ;
	Config1.backActivityTrasaction(MyProfileActivity.this);
}
/**
 * Any exception raised while handling the click is caught and ignored.
 */
public void onClick(View view) 
{
	try
	{
		if(view.getId() == R.id.button_editPhoto)
		{
			(new TrackerData(MyProfileActivity.this)).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Profile","Edit","Photo",-1L);
			// On API 23+ the chooser opens only when storage, camera and audio permissions are all
			// granted; lower versions open it directly.
			if (Build.VERSION.SDK_INT >= 23) {
				boolean hasPermission = (ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.CAMERA)
						== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.RECORD_AUDIO)
						== PackageManager.PERMISSION_GRANTED);

				if (!hasPermission) {
					// All three permissions are requested together, even if only one is missing.
					// onRequestPermissionsResult opens the chooser when every one is granted.
					ActivityCompat.requestPermissions(MyProfileActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},
							REQUEST_WRITE_STORAGE);
				} else {
					dialog.show();
				}

			} else {
				dialog.show() ;
			}
		}
		
	}
	catch(Exception e){}
}

/**
 * Calls the "userinfo" endpoint with the request map built for "6", then fills the given fields. A
 * nonzero "code" shows the server message and goes back on confirm. Zero copies playCounter and
 * the pop-up fields into Config1 and the "Setting" preferences, then fills the form.
 */
private void GetUserInfo(String userId, final EditText  name, final EditText  mobile, final EditText email) {
	
	Map<String, String>map=CreateRequestClass.CreateMapRequest("6");
	final AlertBoxUtil messageBox = new AlertBoxUtil();
	VolleyRequest.RequestJsonToServer(this, map, "userinfo", new VolleyCallback() {
		
		@Override
		public void onSuccess(JSONObject object) {
			
			ProgressDialogClass.dismissProgressDialog();
			
			try {
				if(object.getInt("code")!=0)
				{
					messageBox.confirmationAlert(MyProfileActivity.this, "", ""+object.getString("message"),new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							messageBox.release();
							MyProfileActivity.this.onBackPressed();
						}
					});
				}
				else
				{
					JSONObject output =object.getJSONObject("userinfo");
					Config1.playCounter = Integer.parseInt(output.getString("playCounter"));
					Config1.popUpAction = output.getString("popUpAction");
					Config1.popUpMsg = output.getString("popUpMsg");

					SharedPreferences preferences = getSharedPreferences(
							"Setting", 0);
					preferences.edit().putInt("playCounter", Config1.playCounter).commit();
					preferences.edit().putString("popUpMsg", Config1.popUpMsg).commit();
					preferences.edit().putString("popUpAction", Config1.popUpAction).commit();


					if (output.get("name")!=null)
					{
						name.setText(output.getString("name"));

					}
					if (output.get("msisdn")!=null)
					{
						// Strips as many leading characters as the dialing code has. Example:
						// dialing code "44" and msisdn "441234567890" show "1234567890".
						// updateUserInfo adds the code back on save.
						final String userMobile = output.getString("msisdn");
						final String dialingCode = Config1.DialingCode;
						// show the number without the dialing code
						String msisdn = userMobile.substring(dialingCode.length());;
						mobile.setText(msisdn);
					}
					if (output.get("email")!=null)
					{
						email.setText(output.getString("email"));
					}
					// Any gender value other than "1" selects the female row and stores 2.
					if (output.get("gender").toString().equals("1")) {
						imageView_maleOption.setBackgroundResource(R.drawable.radio_btn);
						imageView_femaleOption.setBackgroundResource(R.drawable.radio_btn_inactive);
						gender = 1;
					} else {
						imageView_maleOption.setBackgroundResource(R.drawable.radio_btn_inactive);
						imageView_femaleOption.setBackgroundResource(R.drawable.radio_btn);
						gender = 2;
					}


					if (output.getString("image")!=null)
					{
						Config1.userImage =output.getString("image");
						String imageUrl =output.getString("image");
						ImageLoader imageLoader =	ImageLoader.getInstance();
						// Evicts the URL from memory and disk caches before loading, so a picture
						// uploaded under the same URL is fetched again rather than served stale.
						MemoryCacheUtils.removeFromCache(Config1.userImage, imageLoader.getMemoryCache());
						DiskCacheUtils.removeFromCache(Config1.userImage, imageLoader.getDiskCache());
						imageLoader.displayImage(imageUrl, imageView_profile,new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.
										onLoadingComplete(imageUri, view, loadedImage);
								// BlurBuilder.blur takes the view rather than a bitmap, so the
								// plain image is set on it first and the blurred result then
								// replaces it.
								imageView_profile2.setImageBitmap(loadedImage);
								Bitmap bitmap = BlurBuilder.blur(imageView_profile2);
								imageView_profile2.setImageBitmap(bitmap);
							}
						});
						
					}
				
					
				}
				
					} catch (JSONException e) {
						if(!isFinishing()){
					messageBox.confirmationAlert(MyProfileActivity.this, "", getResources().getString(R.string.unknownMsg),new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							messageBox.release();
						}
					});

				}
				}
			
		}
		
		@Override
		public void onFailure(VolleyError e) {
			// Only when the activity is not finishing are the progress dialog dismissed and the
			// error shown through Config1.showJsonError.
			if(!isFinishing()){
				ProgressDialogClass.dismissProgressDialog();
				Config1.showJsonError(MyProfileActivity.this, e,false);
			}
		}
	});
}
	/**
	 * Redisplays Config1.userImage, the last image URL from the server, in the round view and in
	 * the blurred view. Upload failure paths use it to put back the server's picture.
	 */
	public void setProfilePicView(String fileName){

		 ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(Config1.userImage, imageView_profile,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri,
					View view, Bitmap loadedImage) {
				super.
						onLoadingComplete(imageUri, view, loadedImage);
				imageView_profile2.setImageBitmap(loadedImage);
				Bitmap bitmap = BlurBuilder.blur(imageView_profile2);
				imageView_profile2.setImageBitmap(bitmap);
			}
		});
	}
	
	/**
	 * Sends the form to "updateuserinfo" with the map built for "7", plus name, gender, number,
	 * email and etype. The progress dialog shown first is dismissed in both callbacks.
	 */
	public void updateUserInfo(final String email , final String name , final String mobile)
	{
		ProgressDialogClass.showProgressDialog(MyProfileActivity.this, getResources().getString(R.string.Loading));
		String str_mobile;
		// Example: with DialingCode "44" and number "1234567890", msisdn is sent as
		// "441234567890". An empty number is sent empty.
		if(mobile.length()!=0){
			str_mobile =Config1.DialingCode+mobile;
		}else {
			str_mobile =mobile;
		}
		Map<String,String> map = CreateRequestClass.CreateMapRequest("7");
		map.put("uname", name);
		map.put("gender", ""+gender);
		map.put("msisdn", str_mobile);
		map.put("email", email);
		map.put("etype", ""+etype);
		final AlertBoxUtil messageBox = new AlertBoxUtil();
		VolleyRequest.RequestJsonToServer(this, map, "updateuserinfo", new VolleyCallback() {
			
			@Override
			public void onSuccess(JSONObject object) {
				ProgressDialogClass.dismissProgressDialog();
				
				try {
					// A nonzero code keeps the user on the screen and shows the server message.
					if(object.getInt("code")!=0)
					{
						ProgressDialogClass.dismissProgressDialog();
						messageBox.confirmationAlert(MyProfileActivity.this, "", ""+object.getString("message"),new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								messageBox.release();
							}
						});
					}
					else
					{
						JSONObject json =object.getJSONObject("userinfo");
						Toast.makeText(MyProfileActivity.this, getString(R.string.profile_updated), Toast.LENGTH_LONG).show();
						// After a picture upload, the returned image URL is evicted so the next
						// display fetches the new file.
						if(etype ==1){
							MemoryCacheUtils.removeFromCache(json.getString("image"), ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(json.getString("image"), ImageLoader.getInstance().getDiskCache());
						}
						// Each value is committed with its own edit. The stored password is
						// removed, while the password in the reply goes only to
						// Config1.permanentPassword.
						SharedPreferences settings =getSharedPreferences("Setting", Context.MODE_PRIVATE);
						settings.edit().putString("EmailId", json.getString("email")).commit();
						settings.edit().remove("Password").commit();
						settings.edit().putString("UserId", json.getString("userid")).commit();
						settings.edit().putString("UserName", json.getString("name")).commit();
						settings.edit().putString("Gender", json.getString("gender")).commit();
						settings.edit().putString("UserImage", json.getString("image")).commit();
						settings.edit().putString("Number", json.getString("msisdn")).commit();


						Config1.permanentPassword = json.getString("password");
						Config1.emaiId = json.getString("email");
						Config1.number = json.getString("msisdn");
						Config1.userId = json.getString("userid");
						Config1.userName = json.getString("name");
						Config1.userGender = json.getString("gender");
						Config1.userImage = json.getString("image");
						// The screen is left only after a successful save.
						onBackPressed();
						
					}
				} catch (JSONException e) {
					if(!isFinishing()){
					messageBox.confirmationAlert(MyProfileActivity.this, "", getResources().getString(R.string.unknownMsg),new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							messageBox.release();
						}
					});

				}
				}
			}
			
			@Override
			public void onFailure(VolleyError e) {
				if(!isFinishing()){
					ProgressDialogClass.dismissProgressDialog();
					Config1.showJsonError(MyProfileActivity.this, e,false);
				}
			}
		});
	}
	/**
	 * Chooser built at the end of onCreate; onClick and onRequestPermissionsResult show it before
	 * it is used.
	 */
	AlertDialog dialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		try {
			// Cancelled or failed results return early, so every branch below assumes RESULT_OK.
			// Any exception inside the switch is printed and dropped.
			if(resultCode != RESULT_OK) return;
		      
		      
			switch (requestCode) 
			{
			case PICK_FROM_CAMERA:
			{

				// API 24+ camera results carry a thumbnail bitmap in the "data" extra. Older ones
				// use the full-size file at mCurrentPhotoPath, which goes through setPic and then
				// a crop.
				if(Build.VERSION.SDK_INT >= 24) {
					Bundle extras = data.getExtras();

					Bitmap imageBitmap = (Bitmap) extras.get("data");
					uploadImageHigherVersion(imageBitmap);




				} else {
					handleBigCameraPhoto();

				}
				break;
			}
			// Reached after performCrop. Uploads the file at mCurrentPhotoPath in the background;
			// the crop result intent is not read.
			case RESULT_CAMERA_CROP :{

				uploadCropPicture();

				break;
			}
			// Reached after performCropForGallery. setPic(false) redraws both views from
			// mCurrentPhotoPath without starting another crop, then that file is uploaded.
			case RESULT_CROP : {
				if (resultCode == RESULT_OK) {

					setPic(false);
					uploadCropPicture();
				}

				break;
			}
			case PICK_FROM_FILE :
			{
				// On API 24+ the picked image is decoded straight from its content URI, saved,
				// shown and blurred. uploadPicture runs even when decoding failed, and then saves
				// whatever the round view currently shows.
				if(Build.VERSION.SDK_INT >= 24) {
					if (data != null) {
						Uri FBPath = data.getData();
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), FBPath);
							saveImage(bitmap);
							imageView_profile.setImageBitmap(bitmap);
							imageView_profile2.setImageBitmap(bitmap);
							Bitmap bitmaps = BlurBuilder.blur(imageView_profile2);
							imageView_profile2.setImageBitmap(bitmaps);
							Intent intent = new Intent();
							intent.putExtra("picturePath", FBPath);
							setResult(RESULT_OK, intent);

						} catch (IOException e1) {
							e1.printStackTrace();
							Toast.makeText(this,"Failed!", Toast.LENGTH_SHORT).show();
						}


						uploadPicture();



					}
				}else {
					// Older versions resolve the picked URI to a file path through the DATA
					// column, keep it in mCurrentPhotoPath and send it to the crop activity. A
					// null cursor leaves the path empty.
					String imgDecodableString = "";
					try {
						Uri selectedImage = data.getData();
						String[] filePathColumn = {MediaStore.Images.Media.DATA};

// Get the cursor
						Cursor cursor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
// Move to first row
						if (cursor!= null) {
							cursor.moveToFirst();
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							imgDecodableString = cursor.getString(columnIndex);
							cursor.close();

						}
						Intent intent = new Intent();
						intent.putExtra("picturePath", imgDecodableString);
						setResult(RESULT_OK, intent);

					}catch (Exception exception){
						exception.printStackTrace();
						setResult(RESULT_CANCELED,new Intent());
					}
					mCurrentPhotoPath = imgDecodableString;
					performCropForGallery(imgDecodableString);
				}


				
				break;
			}

			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Shows the camera thumbnail in both views, writes it to the fixed profile JPEG and uploads
	 * that file. saveImage runs twice and both calls write the same file; the path from the second
	 * call is the one uploaded. etype is set before the upload so the next save evicts the cached
	 * image.
	 */
	private void uploadImageHigherVersion(Bitmap imageBitmap) {
		imageView_profile.setImageBitmap(imageBitmap);
		imageView_profile2.setImageBitmap(imageBitmap);

		Bitmap bitmap = BlurBuilder.blur(imageView_profile2);
		imageView_profile2.setImageBitmap(bitmap);
		saveImage(imageBitmap);

		etype = 1 ;
		boolean upload =uploadFile1(saveImage(imageBitmap));
		if (!upload)
		{
			setProfilePicView(Config1.userImage);
		}else {
			Toast.makeText(this,"Image Saved!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only runs when the camera file was created; setPic(true) then starts the crop that leads to
	 * RESULT_CAMERA_CROP.
	 */
	private void handleBigCameraPhoto() {

		if (mCurrentPhotoPath != null) {
			setPic(true);
			galleryAddPic();
		}

	}

	/**
	 * Broadcasts a media scan for the captured file so it shows up in the device's gallery.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Decodes the photo at mCurrentPhotoPath downsampled to the round view's size, shows it plain
	 * and blurred, and optionally starts the camera crop. The first decode only reads the bounds;
	 * the second uses inSampleSize to decode the pixels.
	 */
	private void setPic(boolean isCropIntentNeeded) {

		int targetW = imageView_profile.getWidth();
		int targetH = imageView_profile.getHeight();

	/* Get the size of the image */
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

	/* Figure out which way needs to be reduced less */
		int scaleFactor = 1;
		if ((targetW > 0) || (targetH > 0)) {
			// Example: a 1600x1200 photo and a 200x200 view give min(1600/200, 1200/200) = min(8,
			// 6) = 6, so the axis needing less reduction sets the sample size.
			scaleFactor = Math.min(photoW/targetW, photoH/targetH);
		}

	/* Set bitmap options to scale the image decode target */
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

	/* Decode the JPEG file into a Bitmap */
		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

	/* Associate the Bitmap to the ImageView */
		imageView_profile.setImageBitmap(bitmap);
		imageView_profile2.setImageBitmap(bitmap);
		Bitmap bitmaps = BlurBuilder.blur(imageView_profile2);
		imageView_profile2.setImageBitmap(bitmaps);

		if(isCropIntentNeeded) {
			performCrop();
		}

	}
	/**
	 * Asks an external crop activity for a 1:1 crop at 100x100 pixels, returned as data under
	 * RESULT_CAMERA_CROP. If no such activity exists, a toast is shown and no upload starts.
	 */
	private void performCrop(){
		// take care of exceptions
		try {
			//call the standard crop action intent (the user device may not support it)

			Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			//indicate image type and Uri
			cropIntent.setDataAndType(uri,  "image/*");

			//set crop properties
			cropIntent.putExtra("crop", "true");
			//indicate aspect of desired crop
			cropIntent.putExtra("outputX", 100);
			cropIntent.putExtra("outputY", 100);
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			//retrieve data on return
			cropIntent.putExtra("return-data", true);

			//start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, RESULT_CAMERA_CROP);
		}
		catch(ActivityNotFoundException anfe){
			//display an error message
			String errorMessage = "This device doesn't support the crop action!";
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}

	}



	/**
	 * Shows the progress dialog that DownloadFilesTask.onPostExecute dismisses, and hands
	 * mCurrentPhotoPath to the task.
	 */
	void uploadCropPicture(){
		ProgressDialogClass.showProgressDialog(MyProfileActivity.this, getResources().getString(R.string.Loading));

		DownloadFilesTask task = new DownloadFilesTask();
		task.execute(mCurrentPhotoPath);


		
		
	}
	/**
	 * Runs uploadFile1 on a background thread; onPostExecute runs on the main thread, where the
	 * views may be touched.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Boolean > {
    	@Override
    	protected Boolean doInBackground(String... urls) {
    		return uploadFile1(urls[0]);

    	}
    	@Override
    	protected void onProgressUpdate(Integer... progress) {
    	}
    	@Override
    	protected void onPostExecute(Boolean result) {
			// Marks a picture as sent, so the next profile save passes etype 1. A false result
			// puts back the server's last image.
			etype = 1;
			ProgressDialogClass.dismissProgressDialog();
			try {
				if (!result) {
					setProfilePicView(Config1.userImage);
					}
			}catch (Exception e){
				e.printStackTrace();
				}
    	}
    }
	/**
	 * Compresses the bitmap at JPEG quality 90 into memory and writes it to one fixed file named
	 * ".jpg" in a "profile_" folder under external storage, so each call overwrites the last. The
	 * media scanner is told about the file. Returns the absolute path, or an empty string when
	 * writing fails.
	 */
	public String  saveImage(Bitmap  finalBitmap) {


		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);


		File myDir = new File(Environment.getExternalStorageDirectory()+"/HutchBeats", "profile_");
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		try {
			File f = new File(myDir, ".jpg");
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());

			MediaScannerConnection.scanFile(MyProfileActivity.this, new String[] { f.getPath() }, new String[] { "image/jpeg" }, null);
			fo.close();
			Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

			return f.getAbsolutePath();
		}


		catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * Writes the round view's current picture to the public Pictures folder under Config1.id, then
	 * uploads it. If the folder cannot be created, a toast is shown and nothing is uploaded.
	 */
	void uploadPicture() {
    	
    	etype = 1 ;
		File folder = getDir();
		if(!folder.exists()&&!folder.mkdirs()){
			Toast.makeText(MyProfileActivity.this, getResources().getString(R.string.create_directory_error_msg), Toast.LENGTH_LONG).show();
			return;
		}
			
		String imagename = Config1.id+".jpg";
		String finalPath  = folder.getPath()+File.separator+imagename;
		
		File f = new  File(finalPath);
		imageView_profile.setDrawingCacheEnabled(true);
		// The drawing cache holds the view's current rendering, not the source bitmap. PNG is
		// lossless, so the quality value of 90 has no effect. The cache is turned off again after
		// the write.
		Bitmap b = imageView_profile.getDrawingCache();
		try 
		{
			f.createNewFile();
			FileOutputStream fo  = 	new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 90, fo);
			fo.close();
			imageView_profile.invalidate();;
			imageView_profile.setDrawingCacheEnabled(false);
		}catch (IOException e) 
		{
			e.printStackTrace();
		}catch (Exception e) {
		}
		
		boolean upload =uploadFile1(f.getAbsolutePath());
		if (!upload)
		{
			setProfilePicView(Config1.userImage);
		}

		
	}
	/**
	 * Builds a multipart upload with the file under "uploaded_file", the map built for "8" and a
	 * multipart Content-Type header. It posts to the uploadUserImage URL through
	 * Utilities.uploadFile with this activity as listener, and only when a connection exists.
	 * Returns true on every path, including no connection or a caught exception. The server's
	 * answer arrives later in onResponse or onErrorResponse.
	 */
	public boolean uploadFile1(String imagepath){

		try {
			Map<String,String>map=new HashMap<String, String>();
			map =CreateRequestClass.CreateMapRequest("8");
			Map<String,File>fileParams=new HashMap<String, File>();
			File files = new File(imagepath);
			fileParams.put("uploaded_file",files);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "multipart/form-data");
			if (Network.HaveNetworkConnection(this)) {

				Utilities.uploadFile(MyProfileActivity.this, 111, Config1.GetUrl() + "uploadUserImage", fileParams, "", map, headers, this, MyProfileActivity.this, this);

			}
		} catch (Exception e) {
		}
		return true;

}
	/**
	 * Public Pictures directory plus the app's folder name; uploadPicture creates it if absent.
	 */
	private  File getDir() {
		File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(sdDir,"HutchBeats");
	}
	@Override
	public void onPause() {
		// Each lifecycle hook passes this activity to Config1's matching handler.
		new Config1().onPauseCustome(MyProfileActivity.this);
		super.onPause();
	}
	protected void onStop() {

		// The analytics session stops before super.onStop and, in onStart, begins after
		// super.onStart.
		TrackerData.onStopSession_Flurry(this);
		new Config1().onStopCustome(MyProfileActivity.this);
		super.onStop();

	}
	protected void onStart() {

		super.onStart();

		new Config1().onStartCustome(MyProfileActivity.this);
		TrackerData.onStartSession_Flurry(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Same 1:1, 100x100 crop request as performCrop, but returned under RESULT_CROP. On API 24+
	 * the crop activity is granted read access to the URI. A missing crop activity shows a toast,
	 * and the picked image is not uploaded.
	 */
	void performCropForGallery(String picturePath){
		// take care of exceptions
		try {
			//call the standard crop action intent (the user device may not support it)

			Intent intent = new Intent("com.android.camera.action.CROP");
			File f = new File(picturePath);
			f.getAbsolutePath();

			//set crop properties
			intent.setDataAndType(Uri.fromFile(f), "image/*");
			intent.putExtra("crop", "true");

			//indicate aspect of desired crop
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			//retrieve data on return
			intent.putExtra("return-data", true);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			//start the activity - we handle returning in onActivityResult
			startActivityForResult(intent, RESULT_CROP);
		}
		catch(ActivityNotFoundException anfe){
			//display an error message
			String errorMessage = getResources().getString(R.string.dont_crop_support_msg);
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_WRITE_STORAGE: {
				// Opens the chooser only when all three permissions requested in onClick come back
				// granted. Any refusal shows a toast and leaves the chooser closed.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					dialog.show();
				} else {
					Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Upload failure: puts back the last server image in both views.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		setProfilePicView(Config1.userImage);

	}

	/**
	 * Upload success: only shows a toast. The response body is not parsed, so Config1.userImage
	 * keeps its old URL until the next profile save or fetch.
	 */
	@Override
	public void onResponse(String response) {
		Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Multipart progress callback: left empty, so no upload progress is shown.
	 */
	@Override
	public void transferred(long num, int toalsize) {

	}
}
