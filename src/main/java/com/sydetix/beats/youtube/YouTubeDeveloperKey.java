package com.sydetix.beats.youtube;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class YouTubeDeveloperKey {

    /**
     * Public static constant, so any class can read it without an instance.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
