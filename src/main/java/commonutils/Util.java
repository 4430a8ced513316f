/*
 * Static helpers for screens: one formats a duration, one makes an activity full screen, and one
 * shows a long toast.
 */
package commonutils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Locale;

public class Util {

    /**
     * Milliseconds as minutes and seconds, e.g. 185000 gives "03:05".
     */
    public static String convertTimeIntoMinSec(int millis) {
        // Integer division drops leftover milliseconds, so 59999 gives "00:59".
        int seconds = millis / 1000;
        // Minutes do not roll over into hours, so 3600000 gives "60:00". Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void hideStatusBar(AppCompatActivity activity) {
        // Flag and mask are both FULLSCREEN, so only that one window bit changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
