/*
 * Gson fills these two string fields from a reply's "success" and "error" keys.
 */
package com.sydetix.beats.model;

import com.google.gson.annotations.SerializedName;

public class BaseData {
    @SerializedName("success")
    public String success;
    @SerializedName("error")
    public String error;
}
