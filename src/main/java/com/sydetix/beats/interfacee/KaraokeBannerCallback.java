/*
 * Callback that receives a karaoke banner response as a JSON object.
 */
package com.sydetix.beats.interfacee;

import org.json.JSONObject;

public interface KaraokeBannerCallback {
	public void onSuceessKaraokeCallback(JSONObject response);
}
