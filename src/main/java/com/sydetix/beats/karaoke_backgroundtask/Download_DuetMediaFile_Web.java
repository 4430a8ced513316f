/*
 * Streams a URL into a local file on a background thread while two dialogs report on it. A styled
 * busy dialog opens in onPreExecute, and a horizontal percentage bar is created on the first
 * progress update. Each 5 KB chunk read publishes the share of getContentLength received so far.
 * onPostExecute closes both dialogs and shows a toast only when the result is "pass".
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
 * Downloads murl into mfile behind a dialog. The whole transfer runs in doInBackground, which
 * hands "pass" to onPostExecute when it completes.
 */
public class Download_DuetMediaFile_Web  extends AsyncTask<String,Integer,String> {

    private String murl = null;
    private File mfile = null;
    private Activity mcontext = null;
    /**
     * mdialog is the styled busy dialog from onPreExecute; pDialog is the percentage bar, null
     * until the first progress update and set back to null when the task ends.
     */
    ProgressDialog pDialog,mdialog;

    WeakReference<Activity> activityRef;

    public Download_DuetMediaFile_Web(){

    }

    public Download_DuetMediaFile_Web(String url, File file, Activity context){
     this.mcontext = context;
     this.mfile = file;
     this.murl = url;
     mcontext = context;
     activityRef = new WeakReference<>(mcontext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute already runs on the UI thread, so runOnUiThread runs this setup at once,
        // before doInBackground starts.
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

            // Timeouts are in milliseconds: ten seconds to connect, and a read fails after five
            // seconds without data.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(10000);
            InputStream inputStream = urlConnection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream, 5 * 1024);

            // An earlier copy is removed and an empty file created; if the transfer fails midway,
            // the bytes written so far stay in mfile and the result is "fail".
            if (mfile.exists()) {
                mfile.delete();
            }

            mfile.createNewFile();

            urlConnection.getContentLength();
            int total = urlConnection.getContentLength();

            fileOutputStream = new FileOutputStream(mfile);
            byte[] byteArr = new byte[5 * 1024];
            int len = 0;
            long totalread = 0;
            while ((len = bufferedInputStream.read(byteArr)) != -1) {

                totalread += len;

                // Gives the percent of the content length received; with total 20480 and 5120
                // bytes read this is 5120*100/20480 = 25. The product is computed in long before
                // the int cast, so it does not overflow for large files.
                String vlaue = (int) ((totalread * 100) / total) + "";

                publishProgress(Integer.parseInt(vlaue));

                fileOutputStream.write(byteArr, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            bufferedInputStream.close();

        }
        catch (Exception e) {
            e.printStackTrace();
            return "fail";
        }
        finally {
            // Runs on every path, including after the explicit closes above, so a stream opened
            // before an exception is still passed to closeQuietly.
            Utilities.closeQuietly(fileOutputStream);
            Utilities.closeQuietly(bufferedInputStream);
        }
        return "pass";
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        // The null check covers a task whose dialog was never built in onPreExecute.
        if(mdialog!=null){

            mdialog.cancel();
        }

        System.out.println("Due File Statuc::"+result);

        // This runs at once because onPostExecute is on the UI thread; clearing pDialog leaves no
        // bar reference after the task.
        mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                pDialog = null;
                if ("pass".equals(result)) {
                    Toast.makeText(mcontext,"Duet File Downloaded" ,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /******************** Show Processdialog****/

    public void showProgressDialog() {

        // Android accepts window features only before content is added, so requestFeature precedes
        // both show and setContentView.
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

        // After show, the dialog's content is replaced with this layout, and trail_message is made
        // visible.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.karaoke_progress_dialog_message, null);
        View tv = view.findViewById(R.id.trail_message);
        tv.setVisibility(View.VISIBLE);

        mdialog.setContentView(view);
    }

    public void showFileprogress(){

        pDialog = new ProgressDialog(mcontext);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(true);
        pDialog.show();

    }

    protected void onProgressUpdate(String... values) {

        pDialog.setProgress(Integer.parseInt(values[0]));

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The bar is built on the first update, so a transfer that reads no chunks never shows it.
        if (pDialog == null) {
            showFileprogress();
        }
        pDialog.setProgress(values[0]);
    }
}
