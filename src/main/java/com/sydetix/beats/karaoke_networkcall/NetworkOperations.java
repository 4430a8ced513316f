package com.sydetix.beats.karaoke_networkcall;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sydetix.beats.karaoke_listener.RegisterListener;

//----------------------  C L A S S  ---------------------- //
// NetworkCallback to webservice url with success , onerror response listener //
//-----------------------   Starts --------------------------//

public class NetworkOperations {

    public static RequestQueue requestQueue;

    //---------------------  M E T H O D --------------------//

    public static void callApi(final String url, Context cntx) {

        try {

            // A StringRequest built from just a URL and two listeners issues a GET.
            StringRequest req = new StringRequest(url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            System.out.println("Api Url is::" + url);
                            RegisterListener.sendResponse(response, 0);

                            System.out.println("Api Url is response::" + response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    // Every error except a timeout with no network response is passed on as a
                    // failure with its text; such a timeout is reported once with the connection
                    // message.
                    if (!(error instanceof TimeoutError && error.networkResponse == null)) {

                        RegisterListener.sendResponse(error.toString(), 1);
                        System.out.println(error);
                    }
                    if (error.networkResponse == null) {
                        if (error instanceof TimeoutError) {
                            RegisterListener.sendResponse("Poor Internet Conntection", 1);
                        }
                    }
                }
            });

            // The queue is created once and shared by all later calls.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(cntx.getApplicationContext());
            }

            // 30 s timeout, one retry, no backoff growth
            req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            // Adding request to request queue
            requestQueue.add(req);

        } catch (Exception e) {
            // Failures while building or queuing the request are only logged, and the listener is
            // not told.
            e.printStackTrace();
        }

    }
}
