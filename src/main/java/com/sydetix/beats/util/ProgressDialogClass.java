/*
 * Holds one static ProgressDialog that is indeterminate and not cancelable, so only
 * dismissProgressDialog closes it; showing another replaces the held reference.
 */
package com.sydetix.beats.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's one blocking "please wait" dialog.
 */
public class ProgressDialogClass {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        progressDialog = ProgressDialog.show(context, "", message, true, false);
    }

    /**
     * Safe to call when nothing is shown; clears the reference either way.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
