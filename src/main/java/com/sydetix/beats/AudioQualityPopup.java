/*
 * Shows a five-level audio quality rating dialog, sends the user's choice to the server and
 * schedules the next prompt. isFirstTime raises the willQulatiPopupShow flag in the
 * "Audio_Quality" preferences and in Config1 only while the user has made none of the three
 * choices. app_launched then builds the dialog through showRateDialog when the app is in the
 * foreground. The icon listener keeps the current pick in the instance fields rate, lastImage and
 * lastTag, and the Rate Now button reads them. Each of the three buttons calls updateFeedback,
 * writes its choice and a next time to preferences, and sets an alarm through setAlarm.
 */
package com.sydetix.beats;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class AudioQualityPopup {

    /**
     * Chosen level, from 1 (bad) to 5 (excellent). It stays 0 until an icon is tapped, and the
     * Later and No Thanks buttons reset it to 0 before reporting.
     */
    int rate = 0;
    /**
     * Image and tag of the previous pick, so the listener can switch it back to its inactive look.
     * lastTag is 0 before any pick, which matches no case in the listener's first switch.
     */
    ImageView lastImage;
    int lastTag;
    TextView textView_average, textView_bad, textView_poor, textView_good, textView_excellent;
    /**
     * Set by showRateDialog and read by the icon listener, so the listener only works after a
     * dialog has been built on this instance.
     */
    Button button_rate;

    /**
     * Shows the dialog only when the app is in the foreground, and first clears the global
     * willQulatiPopupShow flag and the counterOf5Min counter. In the background it only lowers
     * counterOf5Min by 5, e.g. from 0 to -5, and shows nothing.
     */
    public void app_launched(Context mContext) {
        if (mContext != null) {
            if (!Config1.isApplicationBroughtToBackground(mContext)) {
                Config1.willQulatiPopupShow = false;
                // The editor made here is handed to the dialog, whose buttons write their choice
                // into it and commit.
                SharedPreferences prefs = mContext.getSharedPreferences("Audio_Quality", 0);
                SharedPreferences.Editor editor = prefs.edit();
                Config1.counterOf5Min = 0;
                showRateDialog(mContext, editor);

            } else {
                Config1.counterOf5Min = Config1.counterOf5Min - 5;
            }
        }
    }

    /**
     * Marks the popup as due, in preferences and in Config1, only when none of no_thanks,
     * ask_me_later and rate_now is true. Once any choice is stored, later calls change nothing.
     * commit writes synchronously.
     */
    public void isFirstTime(Context mContext) {
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences("Audio_Quality", 0);

            if (!preferences.getBoolean("no_thanks", false) &&
                    !preferences.getBoolean("ask_me_later", false) &&
                    !preferences.getBoolean("rate_now", false)) {
                preferences.edit().putBoolean("willQulatiPopupShow", true).commit();
                Config1.willQulatiPopupShow = true;
            }
        }
    }

    /**
     * Builds and shows the rating dialog. editor must belong to the "Audio_Quality" preferences,
     * since every button commits its choice through it.
     */
    public void showRateDialog(
            final Context mContext,
            final SharedPreferences.Editor editor
    ) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the system alert window type, so the dialog is not tied to an activity window.
        // Android requires the overlay permission for this type.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setContentView(R.layout.audio_quality_popup);
        // Not cancelable, so back or an outside tap does not close it, and the user must press one
        // of the three buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageView_bad = (ImageView) dialog.findViewById(R.id.imageView_bad);
        ImageView imageView_poor = (ImageView) dialog.findViewById(R.id.imageView_poor);
        ImageView imageView_average = (ImageView) dialog.findViewById(R.id.imageView_average);
        ImageView imageView_good = (ImageView) dialog.findViewById(R.id.imageView_good);
        ImageView imageView_excellent = (ImageView) dialog.findViewById(R.id.imageView_excellent);

        // The tags carry the levels 1 to 5. The shared listener reads them to pick colours, images
        // and the rate value.
        imageView_bad.setTag(1);
        imageView_poor.setTag(2);
        imageView_average.setTag(3);
        imageView_good.setTag(4);
        imageView_excellent.setTag(5);

        textView_bad = (TextView) dialog.findViewById(R.id.textView_bad);
        textView_poor = (TextView) dialog.findViewById(R.id.textView_poor);
        textView_average = (TextView) dialog.findViewById(R.id.textView_average);
        textView_good = (TextView) dialog.findViewById(R.id.textView_good);
        textView_excellent = (TextView) dialog.findViewById(R.id.textView_excellent);

        imageView_bad.setOnClickListener(mOnPlusClickListener);
        imageView_poor.setOnClickListener(mOnPlusClickListener);
        imageView_average.setOnClickListener(mOnPlusClickListener);
        imageView_good.setOnClickListener(mOnPlusClickListener);
        imageView_excellent.setOnClickListener(mOnPlusClickListener);

        button_rate = (Button) dialog.findViewById(R.id.button_rate_now);

        // Rate Now starts disabled and grey. The icon listener enables it on the first pick, so it
        // cannot send a rate of 0.
        button_rate.setEnabled(false);
        button_rate.setBackgroundResource(R.drawable.audio_quality_transperent_btn_with_border_inactive);
        button_rate.setTextColor(Color.parseColor("#cbcbcb"));

        button_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.thanks_feedback), Toast.LENGTH_LONG).show();
                // Sends the picked level, e.g. "4", with the action "Yes".
                updateFeedback(mContext, rate + "", "Yes");
                editor.putBoolean("rate_now", true);
                editor.putBoolean("ask_me_later", false);
                Calendar calendar = Calendar.getInstance();
                // 168 hours puts the next prompt 7 days ahead.
                calendar.add(Calendar.HOUR_OF_DAY, 168);
                setAlarm(mContext, calendar);
                Date date_firstLaunch = calendar.getTime();
                // Stores the alarm time, not the current time, as the toString text of Date.
                editor.putString("launch_date", date_firstLaunch + "");
                editor.putBoolean("willQulatiPopupShow", false);
                editor.commit();

                dialog.dismiss();
            }
        });

        Button button_ask_me_later = (Button) dialog.findViewById(R.id.button_ask_me_later);
        button_ask_me_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears any pick, so the report carries rating "0".
                rate = 0;
                updateFeedback(mContext, rate + "", "Later");
                editor.putBoolean("ask_me_later", true);
                editor.putBoolean("rate_now", false);
                Calendar calendar = Calendar.getInstance();
                // 48 hours puts the next prompt 2 days ahead.
                calendar.add(Calendar.HOUR_OF_DAY, 48);
                setAlarm(mContext, calendar);
                Date date_firstLaunch = calendar.getTime();
                editor.putBoolean("willQulatiPopupShow", false);
                editor.putString("launch_date", date_firstLaunch + "");
                editor.commit();
                dialog.dismiss();
            }
        });

        Button button_no_thanks = (Button) dialog.findViewById(R.id.button_no_thanks);
        button_no_thanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rate = 0;
                updateFeedback(mContext, rate + "", "No");
                Calendar calendar = Calendar.getInstance();
                // 720 hours puts the next prompt 30 days ahead. This branch sets no_thanks but
                // leaves rate_now and ask_me_later as they were.
                calendar.add(Calendar.HOUR_OF_DAY, 720);
                setAlarm(mContext, calendar);
                Date date_firstLaunch = calendar.getTime();
                editor.putBoolean("willQulatiPopupShow", false);
                editor.putString("launch_date", date_firstLaunch + "");
                editor.putBoolean("no_thanks", true);
                editor.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * All five icons share this listener. It restores the previous pick to its grey text and
     * inactive image, highlights the tapped icon in its own colour, and records it as the new
     * pick.
     */
    private View.OnClickListener mOnPlusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // lastImage is null only before the first pick on this instance, so the Rate Now
            // button is enabled once.
            if (lastImage == null) {
                button_rate.setEnabled(true);
                button_rate.setBackgroundResource(R.drawable.audio_quality_transperent_btn_with_border);
                button_rate.setTextColor(Color.parseColor("#666666"));
            }


            int tag = (Integer) v.getTag();
            ImageView obj = (ImageView) v;

            // On the first pick lastTag is 0, so no case runs and the null lastImage is not
            // touched. Tapping the same icon twice greys it here and then at once highlights it
            // again below.
            switch (lastTag) {
                case 1:
                    textView_bad.setTextColor(Color.parseColor("#8a8a8a"));
                    lastImage.setImageResource(R.drawable.bad_deactivate);
                    break;
                case 2:
                    textView_poor.setTextColor(Color.parseColor("#8a8a8a"));
                    lastImage.setImageResource(R.drawable.poor_deactivate);
                    break;
                case 3:
                    textView_average.setTextColor(Color.parseColor("#8a8a8a"));
                    lastImage.setImageResource(R.drawable.average_deactivate);
                    break;
                case 4:
                    textView_good.setTextColor(Color.parseColor("#8a8a8a"));
                    lastImage.setImageResource(R.drawable.good_deactivate);
                    break;
                case 5:
                    textView_excellent.setTextColor(Color.parseColor("#8a8a8a"));
                    lastImage.setImageResource(R.drawable.excellent_deactivate);
                    break;
            }


            switch (tag) {
                case 1:
                    textView_bad.setTextColor(Color.parseColor("#fbc430"));
                    obj.setImageResource(R.drawable.bad);
                    break;
                case 2:
                    textView_poor.setTextColor(Color.parseColor("#10d3d5"));
                    obj.setImageResource(R.drawable.poor);
                    break;
                case 3:
                    textView_average.setTextColor(Color.parseColor("#21ae3d"));
                    obj.setImageResource(R.drawable.average);
                    break;
                case 4:
                    textView_good.setTextColor(Color.parseColor("#e1245e"));
                    obj.setImageResource(R.drawable.good);
                    break;
                case 5:
                    textView_excellent.setTextColor(Color.parseColor("#e62c2c"));
                    obj.setImageResource(R.drawable.excellent);
                    break;
            }

            // E.g. tapping good after bad greys bad, colours good, and leaves rate at 4 and
            // lastTag at 4.
            rate = tag;
            lastImage = obj;
            lastTag = (Integer) v.getTag();
        }
    };

    /**
     * Call this api when user click on any option from audio_quality_popup
     *
     * @param context
     * @param rate
     * @param action
     */
    public void updateFeedback(final Context context, String rate, String action) {

        // Request "70" is the feedback call. The track, quality and network values come from
        // whatever Config1 holds when a button is pressed.
        Map<String, String> map = CreateRequestClass.CreateMapRequest("70");
        map.put("trackid", Config1.songId);
        map.put("rating", rate);
        map.put("action", action);
        map.put("quality", Config1.quality);
        map.put("network", Config1.NetworkType);

        // Both callbacks are empty, so the reply is not read and a failed request is neither
        // retried nor shown to the user.
        VolleyRequest.RequestJsonToServer(context, map, "AudioAdPopup", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFailure(VolleyError volleyError) {

            }
        });

    }

    public void onClick(View v) {

    }

    /**
     * Uses request code 0 and the same intent each time, so a new call matches the earlier
     * PendingIntent, and AlarmManager replaces the pending alarm rather than adding another.
     * RTC_WAKEUP wakes the device at that wall-clock time.
     */
    private void setAlarm(Context context, Calendar calendar) {
        // Schedules QualityPopupService to run at the given time
        Intent myIntent = new Intent(context, QualityPopupService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, myIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
