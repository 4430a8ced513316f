/*
 * Shared name constants; FileUtil builds the other user's video file name from OTHER_USER_VIDEO
 * plus ".mp4".
 */
package commonutils;

public class AppConstants {
    public static final String KARAOKE_FILE_BLANK_NAME = "karaoke_file_blank";
    public static final String OTHER_USER_VIDEO = "other_user_video";
}
