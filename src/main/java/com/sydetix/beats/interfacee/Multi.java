/*
 * Callback that receives one JSON response together with user, beats and beatsId strings.
 */
package com.sydetix.beats.interfacee;

import org.json.JSONObject;

public interface Multi {
	void onMultiDownload1(JSONObject response1, String user, String beats , String beatsId);
}
