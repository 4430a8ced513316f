/*
 * Uploads a recorded file to the server as a multipart request and reports the outcome through a
 * ProgressCallback. The constructor captures the song id, score, file path and callback.
 * uploadFileToServer reads mode, part, join and video flags from DataManager and the recording id
 * from Sung_Song_Details, then builds the form fields. It passes them to Utilities.uploadFile with
 * this object as response, error and progress listener, and those three methods forward to the
 * callback when one was given.
 */
package com.sydetix.beats.karaoke_backgroundtask;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.interfacee.ProgressCallback;
import com.sydetix.beats.karaoke_metadata.Sung_Song_Details;
import com.sydetix.beats.network.Network;
import com.sydetix.beats.util.MultipartRequest;
import com.sydetix.beats.util.Utilities;

import commonutils.DataManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UploadData implements Response.Listener<String>, Response.ErrorListener,MultipartRequest.MultipartProgressListener {

	private Handler mHandler = new Handler();
	private WeakReference<Context> mcontext;
	private String uploadFilePath = null;

	private String user_id = null;
	private boolean falgg = false;
	private String response = "Error Uploading file please try again..";
	/**
	 * These defaults are all replaced by the constructor or by uploadFileToServer before the form
	 * fields are filled.
	 */
	String total_score="1.0",recordType="audio";

	String songId="1015122782",singerType="first",recordingMode="solo";

	boolean isJoin=true;
	 String karaokeId="0";
	private String user_name;
	Context context;
	ProgressCallback callback;

	public UploadData(Context context, String songId, File file, String score, String title, String artist, String perview_url,
					  String part, String recording_mode, String dateTime, String recId, boolean isjoin, String audio_type, ProgressCallback callback) {
		// Of the arguments, only context, songId, file, score, audio_type and callback are kept;
		// user_id is read from Config1 at construction.
		mcontext = new WeakReference<Context>(context);
		uploadFilePath =file.getAbsolutePath();
		System.out.println("File Path-getAbsolutePath->"+uploadFilePath);
		user_id = Config1.userId;
		this.total_score = score;
		this.songId = songId;
		this.recordType=audio_type;
		this.context=context;
		this.callback=callback;
	}

	public void uploadFileToServer() {

		try {

			DataManager dataManager = DataManager.getInstance();

			recordingMode = dataManager.getRecordingMode();

			isJoin = dataManager.isjoin;

			// Any mode other than "solo", compared ignoring case, is sent as "collab"; for example
			// "Duet" becomes "collab".
			if (!recordingMode.equalsIgnoreCase("solo")) {
				recordingMode = "collab";
			}


			// A part type of "1" sends "first"; any other value, such as "2", sends "second".
			if (dataManager.getPartType().equalsIgnoreCase("1")) {

				singerType = "first";

			} else {

				singerType = "second";
			}
			karaokeId= Sung_Song_Details.getSong_rec_id();
			// The DataManager video flag overrides the audio_type given to the constructor.
			if(DataManager.getInstance().isVideoEnabled()){
				recordType="video";
			}else {
				recordType="audio";
			}

			Long tsLong = System.currentTimeMillis();
			// Milliseconds since the epoch, as a decimal string.
			String timestamp = tsLong.toString();

			HashMap<String, String> headers = new HashMap<String, String>();
			Map<String, String> params = CreateRequestClass.CreateMapRequest("");
			params.put("resourceCode", songId);
			params.put("score", total_score);
			params.put("recordType", recordType);
			params.put("singerType", singerType);
			params.put("recordingMode", recordingMode);
			params.put("isJoin", String.valueOf(isJoin));
			params.put("timestamp", timestamp);
			params.put("karaokeId", karaokeId);
			params.put("userId",Config1.userId);
			// file param
			HashMap<String, File> fileparam = new HashMap<String, File>();
			fileparam.put("uploaded_file", new File(uploadFilePath));

			HashMap<String, String> headersmap = new HashMap<String, String>();
			headersmap.put("Content-Type", "multipart/form-data");

			// Without a network connection nothing is sent and the failure callback fires.
			if (Network.HaveNetworkConnection(context)) {
				String url = Config1.GetUrl() + "uploadKaraokeSong";
				Utilities.uploadFile(context, 112, url, fileparam, "", params,
						headersmap, this, this, this);
			} else if (callback != null) {
				callback.onUploadFailedCallback();
			}
		}
		catch (NullPointerException e){

		}
		catch (Exception e) {
			// Any exception while building or sending the request ends the call here, and the
			// callback is not reached.
			e.getMessage();

		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Appending "" turns a null message into the text "null" rather than passing a null
		// reference.
		Log.d("response---->", error.getMessage() + "");
		if(callback!=null)
		callback.onUploadFailedCallback();
	}

	@Override
	public void onResponse(String response) {
		Log.d("response---->", response);
		if(callback!=null)
		callback.onUploadSuccessCallback();
	}



	@Override
	public void transferred(long num, int t) {
		// Only t is forwarded to the callback; num is received but not passed on.
		if(callback!=null)
		callback.onProgressCallbck(t);
		System.out.println("upload 2: MultiPart 2 File Download Status:::"+ t);
	}
}
