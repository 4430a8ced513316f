/*
 * Chooses the file locations for one karaoke attempt and starts the downloads through
 * Download_DataFromWeb, publishing each path through VideoMetadata's static setters. The
 * constructor fixes the output paths for the user's audio and video mix, metadata and thumbnail
 * once per instance. prepareFiles then places the media and metadata files in the activity's
 * external cache directory, depending on the mode.
 */
package com.sydetix.beats.karaoke_support;

import android.app.Activity;
import android.util.Log;

import com.sydetix.beats.karaoke_backgroundtask.Download_DuetMediaFile_Web;
import com.sydetix.beats.karaoke_backgroundtask.Download_Mediafile_Web;
import com.sydetix.beats.karaoke_backgroundtask.Download_Metadata_Web;
import com.sydetix.beats.karaoke_metadata.VideoMetadata;

import java.io.File;

public class Utils {

	/**
	 * Prefix for every output file name built in prepareMixFilePaths.
	 */
	private static final String songId = "5a4f1f58bbe101138900003203a0co";

private String	otherUserDPFilePath, userDPFilePath, workDirPath, metadataFilePath, mediaFilePath, 	otherUserMediaFilePath, attemptNum,
        otherUserVideoMediaFilePath, otherUserAudioMediaFilePath, userVideoMixPath, userAudioMixPath, userMetadataPath, userVideoThumbnailPath;
    private Download_Metadata_Web metadata;
    private Download_Mediafile_Web media;
    private Download_DuetMediaFile_Web duet;
    private	Activity mactivity;
	
	public Utils(Activity mActivity){
		this.mactivity = mActivity;
        prepareMixFilePaths();
	}





	/**
	 * Modes 0 and 1 start the media step (solo and duet) only when media_url is not null. Mode 2
	 * records the media path without downloading and starts the metadata step. Any other mode does
	 * nothing. Paths are recorded as soon as the calls return, while the background work may still
	 * be running.
	 */
	public  void prepareFiles(String songId, String media_url, String meta_url, String userDP_url, int mode) {	
	Download_DataFromWeb data_Web =  new Download_DataFromWeb(mactivity);

	File file_path = getApplicationDir();
	if(mode==1||mode==0){
		if (media_url != null){
			File media_file = new File(file_path, "media");
			data_Web.downloadmediaDatafile(media_file, media_url, mode);
			mediaFilePath = media_file.getAbsolutePath();
			VideoMetadata.setMediafilePath(mediaFilePath);
			System.out.println("media path data::"+mediaFilePath);
		}


	}
	if(mode==2){
		// Uses the same "media" name as modes 0 and 1, so mode 2 points at whatever file an
		// earlier call placed there.
		mediaFilePath = new File(file_path,"media").getAbsolutePath();
		VideoMetadata.setMediafilePath(mediaFilePath);
		File meta_file = new File(file_path, "metadata");
		data_Web.downloadmetaDatafile(meta_file, meta_url,mode);
		metadataFilePath = meta_file.getAbsolutePath();
		VideoMetadata.setMetaDatapath(metadataFilePath);
		System.out.println("metadata path data::"+metadataFilePath);
	}


	}

	/**
	 * Returns null when no activity was given, and getExternalCacheDir itself returns null when
	 * external storage is unavailable. In that case new File(null, name) resolves name against the
	 * working directory.
	 */
	private File getApplicationDir(){
	    return mactivity!=null?mactivity.getExternalCacheDir():null ;
    }

    public void prepareMixFilePaths(){

        File file_path = getApplicationDir();
        // Millisecond time as text gives each instance new file names. For example, attemptNum
        // "123" yields songId + "123" + "_userMix_audio.mp4"; two instances made in the same
        // millisecond would share names.
        attemptNum = System.currentTimeMillis() + "";
        System.out.println("attemptNum-->" + attemptNum);

        // The variable named for video first holds the audio mix file, then is reused for the
        // video mix file.
        File userVideoMixFile = new File(file_path, songId + attemptNum + "_userMix_audio.mp4");
        userAudioMixPath = userVideoMixFile.getAbsolutePath();
        VideoMetadata.setUserAudioMixPath(userAudioMixPath);

        userVideoMixFile = new File(file_path, songId + attemptNum + "_userMix_video.mp4");
        userVideoMixPath = userVideoMixFile.getAbsolutePath();
        VideoMetadata.setUserVideoMixPath(userVideoMixPath);


        File meta_file = new File(file_path, songId + attemptNum + "_userData.mat");

        userMetadataPath = meta_file.getAbsolutePath();
        VideoMetadata.setUserMetadataPath(userMetadataPath);

        File videoThumbnailFile = new File(file_path, songId + attemptNum + "_userThumb");

        userVideoThumbnailPath = videoThumbnailFile.getAbsolutePath();
        VideoMetadata.setUserVideoThumbnailPath(userVideoThumbnailPath);

    }
	/**
	 * Logs the first path that does not exist and returns false there; an empty array returns
	 * true.
	 */
	public static boolean isAllFilesExists( String []paths){		
		for(String filePath:paths){		
			File file=new File(filePath);
			if(file.exists())
				continue;
			else{		
				System.out.println("Download File path::"+filePath);
				Log.e("File Status", "File does not exists. ["+filePath+"]");
				return false;
			}
		}
		return true;
	}         	         	
	
	
}
