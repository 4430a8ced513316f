package com.sydetix.beats.Volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.sydetix.beats.Config1;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//----------------------  C L A S S  ---------------------- //
// Sends a request to the backend: a POST form to Config1.GetUrl() + NAME, //
// the reply parsed as one JSON object                                     //
//-----------------------   Starts --------------------------//

public class VolleyRequest {

    private static RequestQueue requestQueue;

    /**
     * NAME is the last path segment and the request's tag. Both answers reach the callback on the
     * main thread; a reply that is not one JSON object arrives as a ParseError in onFailure.
     */
    public static void RequestJsonToServer(Context context, final Map<String, String> params, String NAME,
                                           final VolleyCallback callback) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        Request<JSONObject> request = new Request<JSONObject>(Request.Method.POST, Config1.GetUrl() + NAME,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        };

        request.setTag(NAME);
        // Every form is answered for its own parameters, so no reply is cached. A form can change
        // state on the server, so it is sent once: 30 s timeout, no retry.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(request);
    }
}
