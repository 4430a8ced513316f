package com.sydetix.beats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sydetix.beats.util.AlertBoxUtil;

/**
 * Class used for common interface for all upload music url.
 */
public class UploadMusic {
    Context context;

    public UploadMusic(Context context) {
        this.context = context;
    }

    /**
     * Open upload music link into browser.
     *
     * @param artistOnBoardUrl    upload music url.
     * @param dialogueMessage     title for alert box.
     * @param formLifiUploadMusic message for alert box; when empty the url is opened directly.
     */
    public void uploadMusicUrl(final String artistOnBoardUrl, String dialogueMessage, String formLifiUploadMusic) {
        // ask for confirmation only when there is a message to show
        if (formLifiUploadMusic.length() > 0) {
            final AlertBoxUtil alertBoxUtilObj = new AlertBoxUtil();
            final String[] buttonLabels = {context.getString(R.string.cancel), context.getString(R.string.continuee)};

            alertBoxUtilObj.decisionAlert(context, dialogueMessage, formLifiUploadMusic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertBoxUtilObj.release();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertBoxUtilObj.release();
                    Intent artistOnBoardIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(artistOnBoardUrl));
                    context.startActivity(artistOnBoardIntent);
                }
            }, buttonLabels);

        } else {
            Intent artistOnBoardIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(artistOnBoardUrl));
            context.startActivity(artistOnBoardIntent);
        }
    }

    /**
     * open upload music link into webview.
     *
     * @param artistOnBoardUrl artist on board url.
     */
    public void uploadMusicWebViewUrl(String artistOnBoardUrl) {
        Intent artistOnBoardIntent = new Intent(context, ArtistOnBoardActivity.class);
        artistOnBoardIntent.putExtra("url", artistOnBoardUrl);
        context.startActivity(artistOnBoardIntent);
    }
}
