package com.sydetix.beats.karaoke_metadata;

//----------------------  C L A S S  ---------------------- //
// Instance for Pass Videos Details as Static Encapsulation //
//-----------------------   Starts --------------------------//

public class VideoMetadata {

    /**
     * Every path is static, so the values are shared across the whole app and any instance reads
     * the same ones. Each getter returns null until its setter has run.
     */
    private static String otherUserMediaFilePath;
    private static String mediafilePath;
    private static String metaDatapath;
    private static String userMetadataPath;
    private static String userVideoMixPath;
    private static String userVideoThumbnailPath;
    private static String workDirpath;
    private static String userAudioMixPath;
    private static String otherUserDPFilePath;
    private static String userDPFilePath;
    /**
     * getInstance and setInstance only manage this reference. Replacing or clearing it leaves all
     * stored paths unchanged, because the paths are static.
     */
    public static VideoMetadata instance = null;

    /**
     * @return the otherUserDPFilePath
     */
    public static String getOtherUserDPFilePath() {
        return otherUserDPFilePath;
    }

    /**
     * @param otherUserDPFilePath the otherUserDPFilePath to set
     */
    public static void setOtherUserDPFilePath(String otherUserDPFilePath) {
        VideoMetadata.otherUserDPFilePath = otherUserDPFilePath;
    }

    /**
     * @return the userDPFilePath
     */
    public static String getUserDPFilePath() {
        return userDPFilePath;
    }

    /**
     * @param userDPFilePath the userDPFilePath to set
     */
    public static void setUserDPFilePath(String userDPFilePath) {
        VideoMetadata.userDPFilePath = userDPFilePath;
    }

    /**
     * @return the workDirpath
     */
    public static String getWorkDirpath() {
        return workDirpath;
    }

    /**
     * @return the userVideoThumbnailPath
     */
    public static String getUserVideoThumbnailPath() {
        return userVideoThumbnailPath;
    }

    /**
     * @param userVideoThumbnailPath the userVideoThumbnailPath to set
     */
    public static void setUserVideoThumbnailPath(String userVideoThumbnailPath) {
        VideoMetadata.userVideoThumbnailPath = userVideoThumbnailPath;
    }

    /**
     * @param workDirpath the workDirpath to set
     */
    public static void setWorkDirpath(String workDirpath) {
        VideoMetadata.workDirpath = workDirpath;
    }

    /**
     * @return the userMetadataPath
     */
    public static String getUserMetadataPath() {
        return userMetadataPath;
    }

    /**
     * @param userMetadataPath the userMetadataPath to set
     */
    public static void setUserMetadataPath(String userMetadataPath) {
        VideoMetadata.userMetadataPath = userMetadataPath;
    }

    /**
     * @return the userVideoMixPath
     */
    public static String getUserVideoMixPath() {
        return userVideoMixPath;
    }

    /**
     * @param userVideoMixPath the userVideoMixPath to set
     */
    public static void setUserVideoMixPath(String userVideoMixPath) {
        VideoMetadata.userVideoMixPath = userVideoMixPath;
    }

    /**
     * @return the mediafilePath
     */
    public static String getMediafilePath() {
        return mediafilePath;
    }

    /**
     * @return the userAudioMixPath
     */
    public static String getUserAudioMixPath() {
        return userAudioMixPath;
    }

    /**
     * @param userAudioMixPath the userAudioMixPath to set
     */
    public static void setUserAudioMixPath(String userAudioMixPath) {
        VideoMetadata.userAudioMixPath = userAudioMixPath;
    }

    /**
     * @param mediafilePath the mediafilePath to set
     */
    public static void setMediafilePath(String mediafilePath) {
        VideoMetadata.mediafilePath = mediafilePath;
    }

    /**
     * @return the metaDatapath
     */
    public static String getMetaDatapath() {
        return metaDatapath;
    }

    /**
     * @return the otherUserMediaFilePath
     */
    public static String getOtherUserMediaFilePath() {
        return otherUserMediaFilePath;
    }

    /**
     * @param otherUserMediaFilePath the otherUserMediaFilePath to set
     */
    public static void setOtherUserMediaFilePath(String otherUserMediaFilePath) {
        VideoMetadata.otherUserMediaFilePath = otherUserMediaFilePath;
    }

    /**
     * @param metaDatapath the metaDatapath to set
     */
    public static void setMetaDatapath(String metaDatapath) {
        VideoMetadata.metaDatapath = metaDatapath;
    }

    /**
     * Creates an instance on first call. Since it holds no state of its own, callers may use it or
     * the static methods interchangeably.
     */
    public static VideoMetadata getInstance() {
        if(instance == null) {
            instance = new VideoMetadata();
        }
        return instance;
    }

    public static void setInstance(VideoMetadata instance) {
        VideoMetadata.instance = instance;
    }
}
