/*
 * Runs the karaoke song-preparation steps on background threads and reports back to the activity
 * through runOnUiThread. Each public download method wraps its store*Intennal partner, which
 * starts a new Thread and returns right away, so its boolean is decided before any work on that
 * thread finishes. Only the user-picture and duet paths fetch bytes over a URLConnection into a
 * file. The metadata and media paths post a call that opens a singing screen. The duet and media
 * paths share one horizontal ProgressDialog built in the constructor, which is shown, advanced and
 * cancelled from those threads.
 */
package com.sydetix.beats.karaoke_support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sydetix.beats.R;
import com.sydetix.beats.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Download_DataFromWeb {	
	
	/**
	 * duet_file_download_status holds the last whole-number percentage computed by the duet copy
	 * loop, from 0 to 100.
	 */
	int filestatus = 0, duet_file_download_status = 0;
	boolean isFiledownload;
    private Activity activity;
    ProgressDialog mProgressDialog;	
    private String duet_url;
  	private File duet_file;
  	private int duet_type;

    /**
     * Builds the dialog but does not show it; mActivity must be non-null because its resources are
     * read here. The dialog cannot be dismissed by the user, so it stays up until code cancels it.
     * Its range of 0 to 100 matches the percentages computed in the duet loop.
     */
    public Download_DataFromWeb(Activity mActivity){
    	activity=mActivity;

		SpannableString word = new SpannableString("Please wait. Preparing your song...");

		word.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.background)), 0, word.length(), 0);

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(word);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
    }

	/**
	 * Exceptions thrown while starting the work are printed and swallowed. The success or fail
	 * line reflects only the value returned at start time, not the result of the background work.
	 */
	public void downloadmetaDatafile(File file,String download_url,int type){
    	
    	try {
			if(storeMetadatafileIntennal(download_url,file, type)){
	    		System.out.println("File_Status--metadata_file_Status---downloaded successs");
	    	}else{
	    		System.out.println("File_Status--metadata_file_Status---downloaded fail");
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
		
	/**
	 * The spawned thread only posts CALL_SDK_COLLAB.callJoinSingingActivity() to the UI thread.
	 * The field returned below is read right after the thread starts, before the posted work can
	 * run.
	 */
	public boolean storeMetadatafileIntennal(final String url,final File file,final int type){
		     Runnable r= new Runnable() {
				
				public void  run() {
					try {
						activity.runOnUiThread(new Runnable() {
					  		   public void run() {
						     	CALL_SDK_COLLAB.callJoinSingingActivity();
	                    		}
	                    	});
					} catch (Exception e) {
					System.out.println("ashu error::::"+e.getMessage());
					// A message equal to "timeout", ignoring case, becomes a short "Slow Network
					// Connection" toast posted to the UI thread; other exceptions are only
					// printed.
					if(e.getMessage().equalsIgnoreCase("timeout")){
					
	
							 activity.runOnUiThread(new Runnable() {
			         		  		 public void run() {
			          		  		Toast.makeText(activity, "Slow Network Connection", Toast.LENGTH_SHORT).show();
			          		  	 }
			         		 	}); 
							
					}
					e.printStackTrace();
					}
					
				}
			 };
	
	 	 new Thread(r).start();
	
		return isFiledownload;
		
	}
	
	
	
	//-----------------------------------------------------------------------------------------------------------------------------

	public void downloadmediaDatafile(File file,String download_url,final int type){
    	
    	try {
			if(storeMediadatafileIntennal(download_url,file, type)){
	    		System.out.println("File_Status--media_file_Status---downloaded successs");
	    	}else{
	    		System.out.println("File_Status--media_file_Status---downloaded fail");
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
		
	/**
	 * On the UI thread, closes any showing progress dialog. It then opens the solo singing screen
	 * for type 0 or the duet screen for type 1; any other type only closes the dialog. Returns
	 * true as soon as the thread is started.
	 */
	public boolean storeMediadatafileIntennal(final String url,final File file,final int type){
		     Runnable r= new Runnable() {
				
				public void  run() {
					try {
						activity.runOnUiThread(new Runnable() {
					  		   public void run() {

								   if(mProgressDialog!=null&&mProgressDialog.isShowing()){
									   mProgressDialog.cancel();
								   }

                                 if(type==0){
									 if(mProgressDialog!=null){
										 mProgressDialog.cancel();
									 }
								     Call_SDK_SOLO.callSoloSingingActivity();
								 }
					  			 
					  			 else if(type==1){
									 if(mProgressDialog!=null){
										 mProgressDialog.cancel();
									 }
							      	Call_SDK_SOLO.callDuetSingingActivity();
							      } }
	                    		});
					} catch (Exception e) {
					if(e.getMessage().equalsIgnoreCase("timeout")){
					
	
							 activity.runOnUiThread(new Runnable() {
			         		  		 public void run() {
			          		  		Toast.makeText(activity, "Slow Network Connection", Toast.LENGTH_SHORT).show();
			          		  		 mProgressDialog.cancel();
			          		  	 }
			         		 	}); 
							
					}
					e.printStackTrace();
					}
					
				}
			 };
	
	 	 new Thread(r).start();
	
		return true;

	}
	
	
	//------------------------------------------------------------------------------------------------------------------------------
	public void downloaduserDPafile(File file,String download_url){
    	
    	try {
			if(storeuserDPfileIntennal(download_url,file)){
	    	System.out.println("File_Status--User_DP_Status---downloaded successs");
	
			} else{
	    		System.out.println("File_Status--User_DP_Status---downloaded failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
		
	
	/**
	 * Streams path into file on a new thread. An existing file is deleted and recreated so the
	 * result holds only this download. Bytes are copied in 5 KB chunks until read returns -1, with
	 * a 15 s read timeout and a 100 s connect timeout. On failure both streams are closed quietly.
	 * Returns true without waiting.
	 */
	public boolean storeuserDPfileIntennal(final String path,final File file){
	     Runnable r= new Runnable() {
			
			public void  run() {
				InputStream in = null;
				FileOutputStream FOS = null;
				try {
					URL url = new URL(path)	;
					URLConnection con =  FirebasePerfUrlConnection.instrument(url.openConnection());
					con.setReadTimeout(15000);
					con.setConnectTimeout(100000);
					int lenghtOfFile = con.getContentLength();
					in = con.getInputStream();
					BufferedInputStream BIS= new BufferedInputStream(in,1024*5);
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					FOS = new FileOutputStream(file);
					byte data[]= new byte[1024*5];
					int count = 0;
					long total=0;
					while ((count = BIS.read(data)) != -1) {
						total += count;
						FOS.write(data, 0, count);
	                  // Percentage of bytes so far: after 5120 of 20480 bytes, 5120*100/20480 =
	                  // 25. Because total is a long, total*100 does not overflow for large files.
	                  System.out.println("file status:::dpfile "+ (int)(total*100/lenghtOfFile));
					}
					FOS.flush();
					FOS.close();
					BIS.close();
				} catch (Exception e) {
					Utilities.closeQuietly(FOS);
					Utilities.closeQuietly(in);
					// A null message gets no toast; only a message equal to "timeout", ignoring
					// case, gets one.
					if (e.getMessage() == null) {
						
					} else if ("timeout".equalsIgnoreCase(e.getMessage())) {

                   			 activity.runOnUiThread(new Runnable() {
		            		  		 public void run() {
		             		  		Toast.makeText(activity, "Slow Network Connection", Toast.LENGTH_SHORT).show();
		             		  	 }
		            		 	});
						}

					}
			}
		 };
 	 new Thread(r).start();
		return true;
	}
	

	/**
	 * The returned flag is ignored; only exceptions raised while starting the thread are printed.
	 */
	public void downloadduetDatafile(File file, String download_url, final int type) {
		try {
			storeduetdatafileIntennal(download_url, file, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Uses the same copy loop as the user-picture download, but drives the shared ProgressDialog.
	 * The dialog is shown on the UI thread first, advanced after each chunk, and closed when the
	 * file completes or the copy fails. The read timeout here is 150 s.
	 */
	public boolean storeduetdatafileIntennal(final String path, final File file, final int type){
		     Runnable r= new Runnable() {
				
				public void  run() {
					InputStream in = null;
					FileOutputStream FOS = null;
					try {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                mProgressDialog.show();
                            }
                        });
						URL url = new URL(path);
						URLConnection con =  FirebasePerfUrlConnection.instrument(url.openConnection());
						con.setReadTimeout(150000);
						con.setConnectTimeout(100000);
						int lenghtOfFile = con.getContentLength();
						in = con.getInputStream();
						BufferedInputStream BIS= new BufferedInputStream(in,1024*5);
						if(file.exists()){
							file.delete();
						}
						file.createNewFile();
						FOS = new FileOutputStream(file);
						byte data[]= new byte[1024*5];
						int count = 0;
						long total=0;

						while ((count = BIS.read(data)) != -1) {
							total += count;
							FOS.write(data, 0, count);
							System.out.println("file status:::duet data "+ (int)(total*100/lenghtOfFile));

							// Integer division reaches 100 only on the last bytes. For example,
							// 40959 of 40960 gives 99, while 40960 of 40960 gives 100, which
							// resets the bar to 0 and posts a cancel.
							duet_file_download_status = (int)(total*100/lenghtOfFile);
                            mProgressDialog.setProgress(duet_file_download_status);
							if(duet_file_download_status==100){

								mProgressDialog.setProgress(0);
								 activity.runOnUiThread(new Runnable() {
									public void run() {
										if(mProgressDialog!=null&&mProgressDialog.isShowing()){
											mProgressDialog.cancel();

										}
										if(type==2){
											mProgressDialog.cancel();
										}
									}
								});
							}
						}
						FOS.flush();
						FOS.close();
						BIS.close();
						// Closes the dialog again after the streams are closed, which covers a
						// copy where no chunk produced exactly 100.
						dismissProgress();
					} catch (Exception e) {
					e.printStackTrace();
					Utilities.closeQuietly(FOS);
					Utilities.closeQuietly(in);
					// Closes the dialog on failure too, so the dialog the user cannot dismiss does
					// not stay on screen.
					dismissProgress();
					if("timeout".equalsIgnoreCase(e.getMessage())){
					
                        activity.runOnUiThread(new Runnable() {
		         		  		 public void run() {
		          		  		mProgressDialog.cancel();
		          		  		Toast.makeText(activity, "Slow Network Connection", Toast.LENGTH_SHORT).show();
		          		  	 }
		         		 	}); 
							
					}
					}
					
				}
			 };
	
	 	 new Thread(r).start();
	
		return true;
		
	}

	/**
	 * Posts the cancel to the UI thread so the download threads can call it. The isShowing check
	 * makes repeated calls harmless.
	 */
	private void dismissProgress() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.cancel();
				}
			}
		});
	}

	/**
	 * Checks paths in order, logs the first one that does not exist and returns false there; an
	 * empty array returns true.
	 */
	private boolean isAllFilesExists( String []paths){
		for(String filePath:paths){
			System.out.println("Download File path::"+filePath);
			File file = new File(filePath);
			if(file.exists())
				continue;
			else{
				Log.e("MyTag", "File does not exists. ["+filePath+"]");
				return false;
			}
		}
		return true;
	}
}
