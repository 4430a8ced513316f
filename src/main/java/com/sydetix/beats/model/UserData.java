/*
 * Receives a user's profile, connection flags and subscription details from JSON through Gson,
 * each field bound to the key in its @SerializedName annotation. A field can therefore be renamed
 * in Java as long as its annotation still names the server key. When a key is absent, Gson leaves
 * the field at its Java default: false, 0 or null. Dates such as subscription start, end and next
 * billing stay as raw Strings.
 */
package com.sydetix.beats.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserData extends BaseData implements Serializable {

    @SerializedName("result")
    public boolean result;

    /**
     * Declared as a long, so a non-numeric value under this key makes Gson's parse fail.
     */
    @SerializedName("userId")
    public long userId;

    @SerializedName("notificationEnabled")
    public boolean notificationEnabled;

    @SerializedName("language")
    public String language;

    @SerializedName("facebookConnect")
    public boolean facebookConnect;

    @SerializedName("googleConnect")
    public boolean googleConnect;

    @SerializedName("firstName")
    public String firstName;


    @SerializedName("paidUser")
    public boolean paidUser;

    @SerializedName("paidFrom")
    public String paidFrom;

    @SerializedName("subscriptionStartDate")
    public String subscriptionStartDate;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("subscriptionEndDate")
    public String subscriptionEndDate;

    @SerializedName("image")
    public String image;

    @SerializedName("dob")
    public String dob;

    @SerializedName("emailId")
    public String emailId;

    @SerializedName("profession")
    public String profession;

    @SerializedName("mobileNumber")
    public String mobileNumber;

    @SerializedName("memberSince")
    public String memberSince;

    @SerializedName("nextBillingDate")
    public String nextBillingDate;

}
