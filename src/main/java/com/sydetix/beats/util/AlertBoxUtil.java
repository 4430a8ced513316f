package com.sydetix.beats.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.sydetix.beats.R;

/**
 * One alert at a time per instance. The buttons of a confirmation or decision alert run only the
 * caller's listener, which closes the alert through release(); such alerts are not cancelable,
 * so the flow behind them always goes on through a button.
 */
public class AlertBoxUtil {

    private AlertDialog alertDialog;

    /**
     * Title and message with an OK button that just closes the alert.
     */
    public void messageAlert(Context context, String title, String message) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null)
                .create();
        alertDialog.show();
    }

    public void confirmationAlert(Context context, String title, String message, View.OnClickListener okListener) {
        confirmationAlert(context, title, message, okListener, context.getString(R.string.ok));
    }

    /**
     * One button labelled buttonText that runs okListener.
     */
    public void confirmationAlert(Context context, String title, String message, View.OnClickListener okListener,
                                  String buttonText) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, null)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
    }

    /**
     * Two buttons: buttonLabels[0] runs firstListener, buttonLabels[1] runs secondListener.
     */
    public void decisionAlert(Context context, String title, String message, View.OnClickListener firstListener,
                              View.OnClickListener secondListener, String[] buttonLabels) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonLabels[0], null)
                .setNegativeButton(buttonLabels[1], null)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(firstListener);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(secondListener);
    }

    /**
     * Closes the alert last shown by this instance, if any.
     */
    public void release() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
