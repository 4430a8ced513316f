/*
 * Shows a dialog that cannot be dismissed and closes the given activity when OK is pressed.
 */
package commonutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydetix.beats.R;

public class AlertDialogUtil {

    /**
     * Tells the user the screen cannot go on and closes it on OK.
     */
    public static void showCrashDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.unknownMsg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the activity passed to showCrashDialog, held by the listener.
                        activity.finish();
                    }
                })
                .show();
    }
}
