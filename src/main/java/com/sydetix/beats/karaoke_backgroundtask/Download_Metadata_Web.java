/*
 * Streams a URL into a local file off the UI thread behind one styled busy dialog. onPreExecute
 * builds the dialog, and doInBackground copies the response in 5 KB chunks. onPostExecute cancels
 * and clears the dialog, then shows a success or failure toast depending on whether the result is
 * null. A transfer that fails after the output file is opened leaves no file behind.
 */
package com.sydetix.beats.karaoke_backgroundtask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sydetix.beats.R;
import com.sydetix.beats.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads murl into mfile behind an indeterminate dialog. The transfer runs in
 * doInBackground, which returns an empty string on success and null on failure.
 */
public class Download_Metadata_Web extends AsyncTask<String,Integer,String> {

   private String murl = null;
   private File mfile = null;
   private Activity mcontext = null;

   ProgressDialog mdialog;

   WeakReference<Activity> activityRef;


   public Download_Metadata_Web(){

   }

   public Download_Metadata_Web(String url, File file, Activity mcontext){
      this.murl = url;
      this.mfile = file;
      this.mcontext = mcontext;

      activityRef = new WeakReference<>(mcontext);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();

      mcontext.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            mdialog = new ProgressDialog(mcontext,R.style.progress_bar_style);
            showProgressDialog();
         }
      });
   }

   @Override
   protected String doInBackground(String... strings) {

      FileOutputStream fileOutputStream = null;
      BufferedInputStream bufferedInputStream = null;
      try {

         URL url = new URL(murl);
         URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

         // In milliseconds: the connection may take ten seconds, and each read fails after five
         // seconds without data.
         urlConnection.setReadTimeout(5000);
         urlConnection.setConnectTimeout(10000);
         InputStream inputStream = urlConnection.getInputStream();

         bufferedInputStream = new BufferedInputStream(inputStream, 5 * 1024);

         // Any earlier copy is removed, and a failed transfer removes whatever was written so far.
         if(mfile.exists()){
            mfile.delete();
         }
         mfile.createNewFile();
         fileOutputStream = new FileOutputStream(mfile);
         byte[] byteArr = new byte[5 * 1024];
         int len = 0;

         while ((len = bufferedInputStream.read(byteArr)) != -1) {
            fileOutputStream.write(byteArr, 0, len);
         }
         fileOutputStream.flush();
         fileOutputStream.close();
         bufferedInputStream.close();

      }
      catch (Exception e) {
         e.printStackTrace();
         // fileOutputStream is non-null only once the new file has been opened. A failure while
         // connecting therefore skips the delete, and an earlier copy of mfile survives.
         if (fileOutputStream != null) {
            Utilities.closeQuietly(fileOutputStream);
            mfile.delete();
         }
         return null;
      }
      finally {
         // Both streams reach closeQuietly on every path, even when the catch or the explicit
         // closes above already handled them.
         Utilities.closeQuietly(fileOutputStream);
         Utilities.closeQuietly(bufferedInputStream);
      }

      return "";
   }

   @Override
   protected void onPostExecute(final String result) {
      super.onPostExecute(result);

      mcontext.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            mdialog.cancel();
            // The cancelled dialog is released so the task no longer holds it.
            mdialog = null;
            // The empty string returned on success is non-null, so it selects the downloaded
            // message.
            Toast.makeText(mcontext,result != null ? "Metadata file downloaded" : "Metadata file download failed",Toast.LENGTH_SHORT).show();
         }
      });
   }


   /******************** Show Processdialog****/

   public void showProgressDialog() {

      // requestFeature precedes show and setContentView, since Android accepts window features
      // only before content is added.
      if (mdialog.getWindow() != null)
         mdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      try{
         mdialog.show();
      }
      catch(Exception e){
         System.out.println(e.getMessage());
         e.printStackTrace();
      }

      mdialog.setCancelable(true);
      mdialog.setCanceledOnTouchOutside(false);

      // After show, the default content is replaced with this layout, and trail_message is made
      // visible.
      View view = LayoutInflater.from(mcontext).inflate(R.layout.karaoke_progress_dialog_message, null);
      View tv = view.findViewById(R.id.trail_message);
      tv.setVisibility(View.VISIBLE);

      mdialog.setContentView(view);
   }
}
