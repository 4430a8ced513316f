package com.sydetix.beats.karaoke_utils;

public class APP_Utility {

    /**
     * The song's directory under the media and lyrics paths: "<songId>/".
     */
    public static String songDirectoryFormat(String songId) {
        return songId + "/";
    }
}
