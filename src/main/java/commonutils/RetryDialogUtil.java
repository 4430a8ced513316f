package commonutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydetix.beats.R;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Offers to send a failed Retrofit call again. Retry enqueues a copy of the call with the same
 * callback; Cancel closes the screen that waits for it.
 */
public class RetryDialogUtil<T> {

    public void showRetryDialog(final Activity activity, final Call<T> call, final Callback<T> callback, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.network_error)
                .setMessage(R.string.network_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call.clone().enqueue(callback);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
