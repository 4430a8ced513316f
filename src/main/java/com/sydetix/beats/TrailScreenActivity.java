/*
 * Shows a free-trial offer whose text, package, background image and button visibility come from a
 * JSON string in the "optScreenConfig" intent extra. The trial button calls BillingApi with
 * Config1.number and the configured packageId; every outcome dismisses the progress dialog, logs
 * an analytics event and opens BaseFragmentActivity in a fresh task, as Skip does. The background
 * image is downloaded by an AsyncTask into private app storage and its absolute path saved under
 * "freetrail_path" in the "Setting" preferences. onCreate only shows an image whose path is
 * already saved, so a new download appears on a later launch.
 */
package com.sydetix.beats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sydetix.beats.interfacee.BillingCallback;
import com.sydetix.beats.tracking.TrackerData;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.ProgressDialogClass;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class TrailScreenActivity extends AppCompatActivity{

    private TextView skip;
    private ImageView info;
    private TextView trailButton;
    private TextView message;
    private TextView trail_title;
    ImageView background_image;

    View line;

    /**
     * Stays null when there is no extra or the string is not valid JSON; then every field below
     * keeps its default and both skip and info stay hidden.
     */
    JSONObject optScreenConfig=null;

    String title="";
    String buttonText="";
    String packageId="";
    String infoText ="";
    String imageUrl="";
    String infoUrl="http://content.example/";

    /**
     * 1 shows infoText in an alert, 2 opens infoUrl in a browser; any other value makes the info
     * icon do nothing.
     */
    int infoType=1;

    SharedPreferences prefs ;

    boolean isInfoVisiblity;
    boolean isSkipVisiblity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_period);
        ViewGroup mCustomView;

        // The toolbar is installed as the support action bar with this custom view but then set to
        // GONE, so the screen shows no bar.
        mCustomView = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(mCustomView);
            toolbar.setVisibility(View.GONE);

        prefs=getSharedPreferences("Setting", Context.MODE_PRIVATE);
        new TrackerData(TrailScreenActivity.this).sendGoogleAnalyticScreenName(Config1.ayc_prifix+"Free Trail Screen");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when the key is absent; the JSONObject constructor then
            // throws and the empty catch leaves optScreenConfig null.
            String screenConfig= extras.getString("optScreenConfig");
            try {
                optScreenConfig = new JSONObject(screenConfig);
            }catch (Exception ex){}
        }

        if(optScreenConfig!=null) {
            // All keys are read in one try block and getString throws JSONException for a missing
            // key, so the first absent key stops parsing and leaves every later field at its
            // default; for example, a config without "infoText" keeps packageId and imageUrl empty
            // and both visibility flags false.
            try {
                title = optScreenConfig.getString("title");
                buttonText = optScreenConfig.getString("buttonText");
                infoText = optScreenConfig.getString("infoText");
                // infoType is optional, but once it is present "infoUrl" must be present too;
                // infoType is a numeric string, and a non-numeric value throws
                // NumberFormatException, ending the parse as above.
                if(optScreenConfig.has("infoType"))
                {
                    infoType=Integer.parseInt(optScreenConfig.getString("infoType"));
                    infoUrl= optScreenConfig.getString("infoUrl");
                }
                packageId = optScreenConfig.getString("packageId");
                imageUrl = optScreenConfig.getString("imageUrl");
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // text, such as "1" or "yes", hides the view.
                isSkipVisiblity = Boolean.parseBoolean(optScreenConfig.getString("skipVisibility"));
                isInfoVisiblity = Boolean.parseBoolean(optScreenConfig.getString("infoVisibility"));
            }catch (Exception ex){}
        }

        // A length over 5 is the only check on imageUrl; the empty default skips the download.
        if(imageUrl.length()>5) {
            try {
                // The name depends only on Config1.OCID, so each download for the same OCID writes
                // over the same private file.
                String fileName="freetrail_"+Config1.OCID+".jpg";
                new DownloadFileAsync1().execute(imageUrl, fileName);
            }catch(Exception ex){}
        }

        skip = (TextView) findViewById(R.id.skip);
        info = (ImageView)findViewById(R.id.info);
        trailButton = (TextView) findViewById(R.id.trail_button);
        message = (TextView) findViewById(R.id.trail_message);
        trail_title = (TextView) findViewById(R.id.trail_title);
        background_image = (ImageView) findViewById(R.id.background_image);
        line = findViewById(R.id.line);
        trail_title.setText(title);
        trailButton.setText(buttonText);


        if(isSkipVisiblity)
            skip.setVisibility(View.VISIBLE);
        else
            skip.setVisibility(View.GONE);

        if(isInfoVisiblity) {
            info.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        else {
            info.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }


        String imagePath = prefs.getString("freetrail_path", "");
        // Only a path saved by an earlier download is shown; decodeFile returns null for a missing
        // or unreadable file, and the ImageView is then left unchanged.
        if(imagePath.length()>0) {
            Bitmap bitmap0 = BitmapFactory.decodeFile(imagePath);
            if(bitmap0!=null)
                background_image.setImageBitmap(bitmap0);
        }

        trailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitApi();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if(infoType==1) {
                        if (infoText.length()>0)
                            new AlertBoxUtil().messageAlert(TrailScreenActivity.this, "", infoText);
                    }
                    else if(infoType==2){
                        if(infoUrl.length()>0) {
                            Intent browseIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(infoUrl));
                            startActivity(browseIntent);
                        }
                    }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TrackerData(TrailScreenActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Skip", "Clicked", "",-1L);
                Intent intent = new Intent(TrailScreenActivity.this, BaseFragmentActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
                // this one included, so no finish() call is needed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Config1.pushActivityTrasaction(TrailScreenActivity.this);
            }
        });
    }

    /**
     * The loading dialog is shown before the request and each of the three callbacks dismisses it.
     * The outcomes differ only in the analytics label "Success", "Failed" or "Failure"; navigation
     * is the same, so a failed trial still lands in BaseFragmentActivity.
     */
    private void hitApi() {
        ProgressDialogClass.showProgressDialog(TrailScreenActivity.this,getString(R.string.loading));
        new BillingApi(TrailScreenActivity.this).billing(TrailScreenActivity.this, Config1.number, packageId, new BillingCallback() {
            @Override
            public void onBillingRequestSuccess() {
                ProgressDialogClass.dismissProgressDialog();
                new TrackerData(TrailScreenActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Free Trail", "Success", "", -1L);
                Intent intent = new Intent(TrailScreenActivity.this, BaseFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Config1.pushActivityTrasaction(TrailScreenActivity.this);
            }

            @Override
            public void onBillingRequestFailed(String status) {
                ProgressDialogClass.dismissProgressDialog();
                new TrackerData(TrailScreenActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Free Trail", "Failed", "",-1L);
                Intent intent = new Intent(TrailScreenActivity.this, BaseFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Config1.pushActivityTrasaction(TrailScreenActivity.this);
            }

            @Override
            public void onBillingFailure(VolleyError error) {
                ProgressDialogClass.dismissProgressDialog();
                new TrackerData(TrailScreenActivity.this).sendGoogleAnalyticEvent(Config1.ayc_prifix+"Free Trail", "Failure", "",-1L);
                Intent intent = new Intent(TrailScreenActivity.this, BaseFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Config1.pushActivityTrasaction(TrailScreenActivity.this);
            }
        });
    }



    /**
     * fileName is joined to the app's files directory, so it must be a bare name like the one
     * openFileOutput receives; a file that does not exist is ignored and the result of delete() is
     * not checked.
     */
    public void deleteScreen(String fileName) {
        String dirPath = getFilesDir().getAbsolutePath() + File.separator + fileName;
        File f1 = new File(dirPath);
        if (f1.exists()) {
            f1.delete();
        }
    }

    class DownloadFileAsync1 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            String fileName="";
            try {
                // aurl[0] is the image url and aurl[1] the target file name inside the app's files
                // directory.
                URL url = new URL(aurl[0]);
                 fileName = aurl[1];
                // This connection is used only to read the content length; the bytes are fetched
                // through a second stream opened on the same url below.
                URLConnection conexion = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
                // setting private mode to avoid access by other aps
                FileOutputStream output = openFileOutput (fileName, Context.MODE_PRIVATE);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure removes the file with this name, so onPostExecute does not find it
                // and leaves the saved path as it was.
                deleteScreen(fileName);
            }
            return null;

        }


        /**
         * Runs on the main thread after doInBackground whether or not the download succeeded; it
         * rebuilds the same path from Config1.OCID and saves it only if the file exists.
         */
        protected void onPostExecute(String unused) {
            String dirPath = getFilesDir().getAbsolutePath() + File.separator + "freetrail_"+Config1.OCID+".jpg";
            File imageFile = new File(dirPath);
            if(imageFile.exists())
            {
                String oldImagePath = prefs.getString("freetrail_path", "");
                deleteScreen(oldImagePath);
                // commit() writes synchronously, so the next onCreate reads the new path.
                prefs.edit().putString("freetrail_path", dirPath).commit();
            }

        }
    }
}
