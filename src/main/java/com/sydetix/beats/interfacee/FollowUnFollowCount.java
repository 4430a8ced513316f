/*
 * Callback that passes a JSON object carrying follow/unfollow counts.
 */
package com.sydetix.beats.interfacee;

import org.json.JSONObject;

public interface FollowUnFollowCount {
	public void followUnFollowCount(JSONObject mJson);
}
