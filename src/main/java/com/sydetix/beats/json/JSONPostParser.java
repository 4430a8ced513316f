/*
 * Sends an HTTP POST with the Apache client, runs it through FirebasePerfHttpClient.execute, reads
 * the response body as a string and parses it into a JSONObject. The two overloads differ only in
 * the body: one form-encodes name/value pairs, the other sends none. Each call creates its own
 * client and shuts down its connection manager before returning. Failures are logged and turn into
 * a null result rather than an exception. Request failures are also passed to
 * TrackerData.InsertFlurryError with the label "getJSONFromUrl" and the URL.
 */
package com.sydetix.beats.json;

import android.net.ParseException;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.sydetix.beats.tracking.TrackerData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPostParser {

	static InputStream is = null;

	/**
	 * Returns null when url is null, the request fails, or the body does not parse as a JSON
	 * object. For example, a body of "[1,2]" throws JSONException, so the result is null.
	 */
	public JSONObject getJSONFromUrl(String url,
			ArrayList<BasicNameValuePair> valuePairs) {

		// Making HTTP request
		HttpResponse httpResponse = null;
		// Declared outside the try so the shutdown at the end can still reach the client when
		// execute throws.
		DefaultHttpClient httpClient = null;

		// Per-call result state
		String json = null;
		JSONObject jObj = null;
		if (url != null) {
			try {

				// defaultHttpClient
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// Pairs are sent as application/x-www-form-urlencoded, so ("a","1"),("b","x y")
				// becomes a=1&b=x+y. An encoding failure here is an IOException and is caught
				// below.
				httpPost.setEntity(new UrlEncodedFormEntity(valuePairs));

				// A malformed url makes the HttpPost constructor throw IllegalArgumentException,
				// which is caught below, so httpResponse stays null.
				httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost);

			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			}
			catch (StackOverflowError e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			}
			catch (Exception e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			}

			// Null here means one of the catch branches ran, so there is no body to read.
			if (httpResponse != null) {
				HttpEntity httpEntity = httpResponse.getEntity();

				try {
					// Reads the whole entity into a string using its declared charset. A read
					// error leaves json null and skips parsing.
					json = EntityUtils.toString(httpEntity);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (json != null) {

					// try parse the string to a JSON object
					try {
						// A parse error is only logged, so jObj stays null and the caller gets
						// null.
						jObj = new JSONObject(json.toString());
					} catch (JSONException e) {
						Log.v("jObj---------------", "" + json.toString());
						Log.v("JSON Parser", "Error parsing data "
								+ e.toString());
					}
					catch ( NullPointerException  e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Runs on every path where a client was created, including failed requests. No connections
		// are kept between calls.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		// return JSON object
		return jObj;

	}

	/**
	 * Same flow as the overload above, but the HttpPost carries no entity, so any parameters must
	 * already be in url.
	 */
	public JSONObject getJSONFromUrl(String url) {

		// Making HTTP request
		HttpResponse httpResponse = null;

		// Per-call client and result state
		DefaultHttpClient httpClient = null;
		String json = null;
		JSONObject jObj = null;
		if (url != null) {
			try {

				// defaultHttpClient
				httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(url);

				// A malformed url or connection error lands in the catches below and leaves
				// httpResponse null.
				httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost);

			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			}
			catch (StackOverflowError e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			}
			catch (Exception e) {
				e.printStackTrace();
				TrackerData.InsertFlurryError("getJSONFromUrl", url, e.getMessage());
			}

			if (httpResponse != null) {
				HttpEntity httpEntity = httpResponse.getEntity();

				try {
					// The response body is read the same way as in the first overload: a read
					// error leaves json null.
					json = EntityUtils.toString(httpEntity);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (json != null) {

					// try parse the string to a JSON object
					try {
						// A body that is not a JSON object is logged and yields a null result.
						jObj = new JSONObject(json.toString());
					} catch (JSONException e) {
						Log.v("jObj---------------", "" + json.toString());
						Log.v("JSON Parser", "Error parsing data "
								+ e.toString());
					}
					catch ( NullPointerException  e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Shuts down this call's private client whether or not the request succeeded.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		// return JSON object
		return jObj;

	}
}
