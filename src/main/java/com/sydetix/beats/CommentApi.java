/*
 * Each commentApi call sends one request from the stored activity through VolleyRequest as
 * commentOnRecording. It answers through the caller's CommentCallback, on the Volley success path
 * or the failure path.
 */
package com.sydetix.beats;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.interfacee.CommentCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Comments on a recording (commentOnRecording, 242): mode "1" posts the comment, mode "4" lists a
 * page of comments from offset start. The reply goes to the CommentCallback as it came.
 */
public class CommentApi {

    Activity mActivity;

    public CommentApi(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Every field goes into the map whatever the mode, so the comment text is sent even when
     * listing. The start offset is sent as its decimal text, so 20 becomes "20".
     */
    public void commentApi(String recordingMode, String recordId, String commentId, String comment, String mode, int start,
                           final CommentCallback commentCallback) {
        Map<String, String> params = CreateRequestClass.CreateMapRequest("242");
        params.put("recordingMode", recordingMode);
        params.put("recordid", recordId);
        params.put("commentid", commentId);
        params.put("comment", comment);
        params.put("mode", mode);
        params.put("start", start + "");

        VolleyRequest.RequestJsonToServer(mActivity, params, "commentOnRecording", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                commentCallback.onCommentRequestSuccess(result);
            }

            @Override
            public void onFailure(VolleyError error) {
                commentCallback.onCommentFailure(error);
            }
        });
    }
}
