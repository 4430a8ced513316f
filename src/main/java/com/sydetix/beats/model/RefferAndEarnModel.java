/*
 * Holds the texts of a refer-and-earn screen read from one JSON object: an id, a code, messages, a
 * banner URL, terms-and-conditions title and body, and a share message. Each field is read once in
 * the JSON constructor and then exposed read-only through getters.
 */
package com.sydetix.beats.model;

import org.json.JSONObject;

public class RefferAndEarnModel {
    /**
     * Package-private no-argument constructor; it leaves every field null, while the JSON
     * constructor fills each one.
     */
    RefferAndEarnModel(){}
    public RefferAndEarnModel(JSONObject obj){
        // optString with an empty fallback means a missing key becomes an empty string rather than
        // an exception or null.
        this.id = obj.optString("id","");
        this.code = obj.optString("code","");
        this.message = obj.optString("message", "");
        this.bannerUrl = obj.optString("bannerUrl", "");
        this.title = obj.optString("title", "");
        this.msg = obj.optString("msg", "");
        this.tncTitle = obj.optString("tncTitle", "");
        this.tncMessage = obj.optString("tncMessage", "");
        this.shareMessage = obj.optString("shareMessage", "");
    }

    private String id;
    private String code;
    private String message;
    private String bannerUrl;
    private String title;
    private String msg;
    private String tncTitle;
    private String tncMessage;
    private String shareMessage;

    public String getId() {
        return id;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getTncTitle() {
        return tncTitle;
    }

    public String getTncMessage() {
        return tncMessage;
    }

    public String getShareMessage() {
        return shareMessage;
    }
}
