/*
 * Shows a progress indicator for an Activity by building a new framework ProgressDialog each time
 * one is requested and keeping it in a static field, so only the latest one can be reached for
 * cancelling. getInstance caches the wrapper for one Activity. showDialog and showMessageDialog
 * each cancel the previous indicator, create and show a new one, then swap in a layout, and
 * cancelDialog cancels whichever one is current. The constructors also prepare a separate
 * title-less, transparent, undimmed, non-cancelable Dialog in the public static dialog field,
 * which none of this class's methods show or dismiss.
 */
package com.sydetix.beats.karaoke_utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydetix.beats.R;

public class ProgressDialog {
    /**
     * Static, so it is shared by every instance: a dialog shown through one Activity's wrapper is
     * cancelled by cancelDialog called on any other wrapper.
     */
    private static android.app.ProgressDialog progressDialog;
    /**
     * Rebuilt by every constructor call, so it holds the Dialog made by the most recently created
     * instance.
     */
    public static Dialog dialog;
    /**
     * Used to build and inflate the ProgressDialog, and compared by reference in getInstance.
     */
    private Activity mcontext;
    public static  ProgressDialog instance;
    /**
     * The instance is reused while calls pass the same Activity. A different Activity gets a
     * new instance built on it.
     */
    public static ProgressDialog getInstance(Activity mcontext){
        if(instance == null || instance.mcontext != mcontext){
            instance = new ProgressDialog(mcontext);
        }
        return instance;
    }

    /**
     * Stores the Activity for the later show calls and configures the shared static dialog.
     */
    public ProgressDialog(Activity ctx) {
        mcontext = ctx;


        dialog = new Dialog(ctx);

        // The title feature is dropped before setContentView, because a window's features can't be
        // requested once its content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_bar);
        // A transparent background together with dimAmount 0 means only the custom_progress_bar
        // layout is drawn, and the screen behind it is not darkened.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        // Back presses and outside touches won't close it, so it must be dismissed in code.
        dialog.setCancelable(false);


    }

    /**
     * Same setup as the Activity constructor, but mcontext stays null, so this instance only
     * prepares the static dialog.
     */
    public ProgressDialog(Context ctx) {

        dialog = new Dialog(ctx);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
    }

    /**
     * Does nothing before the first show call, because progressDialog is null until then.
     */
    public void cancelDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Shows the indicator using the karaoke_progress_dialog_message layout, with its trail_message
     * view made visible.
     */
    public void showMessageDialog() {

            // A new dialog replaces the static reference on each call, so the earlier one is
            // cancelled first.
            cancelDialog();
            // Themed by progress_bar_style and built on mcontext, which only the Activity
            // constructor sets.
            progressDialog = new android.app.ProgressDialog(mcontext, R.style.progress_bar_style);

            // requestFeature runs before show(), because a window's features must be set before
            // its content is installed.
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }

            // Any exception from show(), such as a window token that is no longer valid, is
            // swallowed, and the method goes on to configure the dialog anyway.
            try {
                progressDialog.show();
            }catch (Exception e){

            }
            // The back button can cancel it, but touches outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            LayoutInflater li = LayoutInflater.from(mcontext);
            // Inflated with a null parent, so the layout params on the XML root view are not
            // applied; the lint warning about this is suppressed.
            @SuppressLint("InflateParams") View showMessageDialog = li.inflate(R.layout.karaoke_progress_dialog_message, null);
            showMessageDialog.findViewById(R.id.trail_message).setVisibility(View.VISIBLE);


            // The content is set after show(), so it replaces the layout that the framework
            // ProgressDialog installs while showing.
            progressDialog.setContentView(showMessageDialog);
    }
    /**
     * Same flow as showMessageDialog but with the plain karaoke_progress_dialog layout. Only
     * BadTokenException from show() is caught, so any other exception propagates to the caller.
     */
    public void showDialog() {

            cancelDialog();
            progressDialog = new android.app.ProgressDialog(mcontext, R.style.progress_bar_style);

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }

            try {
                progressDialog.show();
            }catch (WindowManager.BadTokenException e){

            }
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setContentView(R.layout.karaoke_progress_dialog);
    }

}
