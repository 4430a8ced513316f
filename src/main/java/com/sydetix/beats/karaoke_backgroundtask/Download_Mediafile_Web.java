/*
 * Streams a URL into a local file on a background thread behind one styled busy dialog, with no
 * progress reporting. onPreExecute builds and shows the dialog, and doInBackground copies the
 * response in 5 KB chunks. onPostExecute cancels the dialog and picks the toast text by whether
 * the result is null. AsyncTask runs onPreExecute before onPostExecute, so mdialog exists by the
 * time it is cancelled.
 */
package com.sydetix.beats.karaoke_backgroundtask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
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
 * Downloads murl into mfile behind an indeterminate dialog. The transfer runs in doInBackground,
 * which returns an empty string on success and null on failure.
 */
public class Download_Mediafile_Web  extends AsyncTask<String,Integer,String> {

    private String murl = null;
    private File mfile = null;
    private Activity mactivity = null;
    ProgressDialog mdialog;

    WeakReference<Activity> activityRef;

    public Download_Mediafile_Web(){

    }

    /**
     * This is the only constructor that sets the URL, file and activity that the callbacks read.
     */
    public Download_Mediafile_Web(String url, File file, Activity context){
        this.mactivity = context;
        this.mfile = file;
        this.murl = url;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mdialog = new ProgressDialog(mactivity,R.style.progress_bar_style);
                showProgressDialog();
            }
        });
    }

    @Override
    protected String doInBackground(String... strings) {
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {

            // Logs the request URL at error level under the tag "Path" before connecting.
            Log.e("Path",murl);
            URL url = new URL(murl);


            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Both timeouts are ten seconds, in milliseconds.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            InputStream inputStream = urlConnection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream, 5 * 1024);

            // An earlier copy is removed first; if the transfer fails midway, the partly written
            // file stays and the result is null.
            if(mfile.exists()){
                mfile.delete();
            }

            mfile.createNewFile();

            fileOutputStream = new FileOutputStream(mfile);
            byte[] byteArr = new byte[5 * 1024];
            int len;

            while ((len = bufferedInputStream.read(byteArr)) != -1) {

                fileOutputStream.write(byteArr, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            bufferedInputStream.close();

        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            // Both streams are passed to closeQuietly on every path, including success after the
            // explicit closes.
            Utilities.closeQuietly(fileOutputStream);
            Utilities.closeQuietly(bufferedInputStream);
        }
        return "";
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs immediately, since onPostExecute is already on the UI thread; the
                // empty string from success is non-null, so it selects the downloaded message.
                mdialog.cancel();
                Toast.makeText(mactivity,result != null ? "Media file Downloaded" : "Media file download failed",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /******************** Show Processdialog****/

    public void showProgressDialog() {

        // The title feature is requested before show and setContentView, because Android accepts
        // window features only before content is added.
        if (mdialog.getWindow() != null)
            mdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        try{
            mdialog.show();
        }
        catch(Exception e){
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        // Back can dismiss the dialog but a touch outside it cannot; no listener is set, so
        // dismissing it does not stop the transfer.
        mdialog.setCancelable(true);
        mdialog.setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(mactivity).inflate(R.layout.karaoke_progress_dialog_message, null);
        View tv = view.findViewById(R.id.trail_message);
        tv.setVisibility(View.VISIBLE);

        mdialog.setContentView(view);
    }
}
