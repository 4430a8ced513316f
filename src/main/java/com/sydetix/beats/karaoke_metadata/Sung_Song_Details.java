package com.sydetix.beats.karaoke_metadata;

//----------------------  C L A S S  ---------------------- //
// Instance for Pass Song Details as Static Encapsulation  for Many Activity In App
//-----------------------   Starts --------------------------//

public class Sung_Song_Details {

    /**
     * All fields are static, so every caller shares one set of song details whatever instance it
     * holds. Getters return null, or false for the type, until the matching setter runs.
     */
    public static String song_rec_id;
    private static String user_id;
    private static String song_name;
    private static String song_id;
    private static boolean song_type;

    /**
     * @return the song_rec_id
     */
    public static String getSong_rec_id() {
        return song_rec_id;
    }

    /**
     * @param sng_rec_id the song_rec_id to set
     */
    public static void setSong_rec_id(String sng_rec_id) {
        song_rec_id = sng_rec_id;
    }

    /**
     * Unlike the other metadata classes, getInstance never creates this; it returns null until
     * setInstance is called.
     */
    public static Sung_Song_Details instance = null;

    /**
     * @return the song_id
     */
    public static String getSong_id() {
        return song_id;
    }

    /**
     * @return the song_type
     */
    public static boolean isSong_type() {
        return song_type;
    }

    /**
     * @param song_id the song_id to set
     */
    public static void setSong_id(String song_id) {
        Sung_Song_Details.song_id = song_id;
    }

    /**
     * @return the song_type
     */
    public static boolean getSong_type() {
        // Reads the same static flag as isSong_type; both always agree.
        return song_type;
    }

    /**
     * @param song_type the song_type to set
     */
    public static void setSong_type(boolean song_type) {
        Sung_Song_Details.song_type = song_type;
    }

    /**
     * @return the instance
     */
    public static Sung_Song_Details getInstance() {

        return instance;
    }

    /**
     * @return the song_name
     */
    public static String getSong_name() {
        return song_name;
    }

    /**
     * @param song_name the song_name to set
     */
    public static void setSong_name(String song_name) {
        Sung_Song_Details.song_name = song_name;
    }

    /**
     * @param instance the instance to set
     */
    public static void setInstance(Sung_Song_Details instance) {
        Sung_Song_Details.instance = instance;
    }

    /**
     * @return the user_id
     */
    public static String getUser_id() {
        return user_id;
    }

    /**
     * @param user_id the user_id to set
     */
    public static void setUser_id(String user_id) {
        Sung_Song_Details.user_id = user_id;
    }

}
