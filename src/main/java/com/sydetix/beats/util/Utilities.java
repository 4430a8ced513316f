package com.sydetix.beats.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class Utilities {

    private static RequestQueue uploadQueue;

    /**
     * Uploads files as one multipart POST to url. requestId tags the request; the answer and
     * errors go to the two Volley listeners, progress to progressListener.
     */
    public static void uploadFile(Context context, int requestId, String url, Map<String, File> files,
                                  String mimeType, Map<String, String> params, Map<String, String> headers,
                                  Response.ErrorListener errorListener, Response.Listener<String> listener,
                                  MultipartRequest.MultipartProgressListener progressListener) {
        if (uploadQueue == null) {
            uploadQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        MultipartRequest request = new MultipartRequest(url, files, mimeType, params, headers,
                errorListener, listener, progressListener);
        request.setTag(requestId);
        request.setShouldCache(false);
        // 30 s timeout and no retry, so a file is not uploaded twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        uploadQueue.add(request);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on: 95000 gives "1:35".
     */
    public String milliSecondsToTimer(int milliseconds) {
        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** Closes a stream that may be null, as on a failed transfer; a failure to close is only logged. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
