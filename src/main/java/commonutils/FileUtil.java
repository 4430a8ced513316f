package commonutils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's own files, in the app-private directory "filesdir" (the directory AudioEffectsActivity
 * merges the video into). The host app's copy, karaoke_sdk.HostDemoFile, keeps the output files in
 * another directory, and the upload moves a take from here to there. Every getter with checkPath
 * true removes whatever is at the path and creates an empty file; with false it only returns the
 * path.
 */
public class FileUtil {
    private static final String FOLDER_NAME = "filesdir";
    private static final String AUDIO_FILE_EXTENSION = ".mp3";
    private static final String VIDEO_FILE_EXTENSION = ".mp4";
    private static final String KARAOKE_FILE_EXTENSION = ".mp3";

    public static File getAudioRecordingFile(Context context, String songId, boolean checkPath) {
        return getFile(context, "record_file_" + songId + AUDIO_FILE_EXTENSION, checkPath);
    }

    public static File getVideoRecordingFile(Context context, String songId, boolean checkPath) {
        return getFile(context, "record_file_" + songId + VIDEO_FILE_EXTENSION, checkPath);
    }

    public static File getKaraokeFile(Context context, String songId, boolean checkPath) {
        return getFile(context, "karaoke_file_" + songId + KARAOKE_FILE_EXTENSION, checkPath);
    }

    public static File getDuetKaraokeFile(Context context, String songId, String exe, boolean checkPath) {
        return getFile(context, "karaoke_file_duet_join_" + songId + exe, checkPath);
    }

    public static File getVideoOfOtherUser(Context context, boolean checkPath) {
        return getFile(context, AppConstants.OTHER_USER_VIDEO + VIDEO_FILE_EXTENSION, checkPath);
    }

    public static void removeAudioRecordingFromStorage(Context context, String songId) {
        getAudioRecordingFile(context, songId, false).delete();
    }

    public static void removeVideoRecordingFromStorage(Context context, String songId) {
        getVideoRecordingFile(context, songId, false).delete();
    }

    public static void removeKaraokeFromStorage(Context context, String songId) {
        getKaraokeFile(context, songId, false).delete();
    }

    private static File getFile(Context context, String name, boolean checkPath) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE), name);
        if (checkPath) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
