/*
 * Streams a URL into a local file off the UI thread behind one styled busy dialog. doInBackground
 * delegates to downloadFile, which handles every exception itself, and the task always returns "".
 * onPostExecute therefore cannot tell success from failure and shows the same toast either way.
 * AsyncTask runs onPreExecute first, so mdialog exists before onPostExecute cancels it.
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
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a user picture from murl into mfile behind an indeterminate dialog. The transfer runs
 * in doInBackground.
 */
public class Download_UserDp_Web  extends AsyncTask<String,Integer,String> {

    private String murl = null;
    private File mfile = null;
    private Activity mactivity = null;
    ProgressDialog mdialog;


    /**
     * Takes the file before the URL, unlike the other download tasks in this package.
     */
    public Download_UserDp_Web(File file, String url, Activity activity){
        this.mactivity = activity;
        this.mfile = file;
        this.murl = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread before the transfer starts.
                mdialog = new ProgressDialog(mactivity,R.style.progress_bar_style);
                showProgressDialog();
            }
        });
    }

    /**
     * Copies the response into mfile in 5 KB chunks; it returns nothing, and failures are only
     * printed.
     */
    private void downloadFile() {
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {

            URL url = new URL(murl);
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // Timeouts in milliseconds: ten seconds to connect, and five seconds per stalled read.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(10000);
            InputStream inputStream = urlConnection.getInputStream();

            bufferedInputStream = new BufferedInputStream(inputStream, 5 * 1024);

            // Any earlier copy is removed; on an exception below a partly written copy is removed too.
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
            // There is no finally block, so both streams are closed here on failure; on success
            // they were already closed explicitly above.
            Utilities.closeQuietly(fileOutputStream);
            Utilities.closeQuietly(bufferedInputStream);
            // fileOutputStream is set only after mfile was recreated, so a failure while
            // connecting leaves an earlier copy of mfile in place.
            if (fileOutputStream != null) {
                mfile.delete();
            }
        }

    }

    @Override
    protected String doInBackground(String... strings) {

        downloadFile();
        // The same empty string is returned whatever happened in downloadFile.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs at once because onPostExecute is on the UI thread; the dialog is
                // cancelled and released before the toast.
                mdialog.cancel();
                mdialog = null;
                Toast.makeText(mactivity,"User Dp Download",Toast.LENGTH_SHORT).show();
            }
        });

    }


    /******************** Show Processdialog****/

    public void showProgressDialog() {

        // requestFeature comes before show and setContentView, as window features must be
        // requested before content is added.
        if (mdialog.getWindow() != null)
            mdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        try{
            mdialog.show();
        }
        catch(Exception e){
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        // Back dismisses the dialog and an outside touch does not; the transfer continues either
        // way.
        mdialog.setCancelable(true);
        mdialog.setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(mactivity).inflate(R.layout.karaoke_progress_dialog_message, null);
        View tv = view.findViewById(R.id.trail_message);
        tv.setVisibility(View.VISIBLE);

        mdialog.setContentView(view);
    }
}
