package com.sydetix.beats;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form of a backend request: the event code under "eventId" and the caller's identity
 * from Config1. Callers add the request's own parameters to the returned map.
 */
public class CreateRequestClass {

    /**
     * An empty code leaves the server to dispatch on the request's path.
     */
    public static Map<String, String> CreateMapRequest(String eventId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("eventId", eventId);
        map.put("userid", Config1.userId);
        map.put("countryCode", Config1.countryCode);
        map.put("languageCode", Config1.languageCode);
        map.put("devid", Config1.myDeviceId);
        map.put("udevid", Config1.userdevid);
        map.put("devpin", Config1.RId);
        map.put("os", Config1.OS_NAME);
        map.put("osv", Config1.myVersion);
        map.put("model", Config1.myDeviceModel);
        map.put("appv", Config1.AppVersion);
        map.put("ocid", Config1.OCID);
        return map;
    }

    /**
     * For a request about another user's profile: profileid is the profile's owner, userid stays
     * the viewer.
     */
    public static Map<String, String> CreateMapRequestUserId(String eventId, String profileId) {
        Map<String, String> map = CreateMapRequest(eventId);
        map.put("profileid", profileId);
        return map;
    }

    /**
     * The referral / promo code request (applicationInstallViaShare), dispatched by path. Callers
     * add "action" (OPEN for a stored install referrer, MANUAL for a typed code).
     */
    public static Map<String, String> CreateMapGetInstallingRequest(String packageName, String promoCode, String type) {
        Map<String, String> map = CreateMapRequest("");
        map.put("packageName", packageName);
        map.put("promoCode", promoCode);
        map.put("type", type);
        return map;
    }
}
