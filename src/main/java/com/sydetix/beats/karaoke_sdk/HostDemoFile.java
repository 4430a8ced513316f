/*
 * Builds File paths inside the app's private directory from Context.getDir, for recordings,
 * karaoke tracks and the other user's video, keyed by user id or song id. With checkPath true a
 * getter deletes any existing file and creates a new empty one, giving the caller a fresh target.
 * With checkPath false it only returns the path, so callers can test exists(). Each remove method
 * deletes the file at the path its matching getter builds and returns true only if that file
 * existed.
 */
package com.sydetix.beats.karaoke_sdk;

import android.content.Context;
import android.util.Log;

import commonutils.AppConstants;

import java.io.File;
import java.io.IOException;

public class HostDemoFile {
    /**
     * This is the directory name passed to getDir, which Android creates under the app data
     * directory with an "app_" prefix.
     */
    private static final String FOLDER_NAME = "HutchBeats";
    private static final String AUDIO_FILE_EXTENSION = ".mp3";
    private static final String VIDEO_FILE_EXTENSION = ".mp4";
    private static final String KARAOKE_FILE_EXTENSION = ".mp3";

    public static final String KARAOKE_FILE_NAME = "karaoke_file";

    /**
     * For example, userId "42" maps to record_file_42.mp3 in the private directory.
     */
    public static File getAudioRecordingFile(Context context,String userId,boolean checkPath) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/record_file_" + userId + AUDIO_FILE_EXTENSION);
        if (checkPath) {
            if (file.exists()) {
                // deleteRecursive also removes the path if it is a directory, clearing its
                // children first. If createNewFile fails, the error is only logged and the path is
                // still returned.
                file.delete();
                deleteRecursive(file);
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }
        return file;
    }
    /**
     * For example, user "42" part 3 maps to record_file_42_3.mp3, the same name
     * removeAudioRecordingPartsFromStorage deletes.
     */
    public static File getTempAudioRecordingFile(Context context,String userId,int part,boolean checkPath) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/record_file_" + userId +"_"+part + AUDIO_FILE_EXTENSION);
        if (checkPath) {
            if (file.exists()) {
                file.delete();
                deleteRecursive(file);
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }
        return file;
    }

    public static File getKaraokeAudioFile(Context context,String userId,boolean checkPath) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/raw/karaoke_file_" + userId + KARAOKE_FILE_EXTENSION);
        if (checkPath) {
            // The raw subfolder may not exist yet, and createNewFile needs its parent, so mkdirs
            // runs first, but only when checkPath is true.
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
                deleteRecursive(file);
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }
        return file;
    }

    /**
     * Deletes depth first, because a directory can only be deleted once it is empty.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public static File getVideoRecordingFile( Context context,String userId,boolean checkPath) {

        // This uses the same base name as the audio recording, with the .mp4 extension instead.
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/record_file_" + userId + VIDEO_FILE_EXTENSION);
        if (checkPath) {
            if (file.exists()) {
                file.delete();
                deleteRecursive(file);
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }
        return file;
    }

    public static File getKaraokeFile(Context context,String songId,boolean checkPath) {
        // For example, song "7" maps to karaoke_file_7.mp3. DownloadSDKSongActivity calls this
        // with checkPath false so an earlier download can be reused.
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/karaoke_file_" + songId + KARAOKE_FILE_EXTENSION);
        if (checkPath) {
            if (file.exists()) {
                file.delete();
                deleteRecursive(file);
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }

        return file;
    }
    public static File getKaraokeBlankFile(Context context,String songId,boolean checkPath) {
        // The name prefix comes from AppConstants.KARAOKE_FILE_BLANK_NAME, followed by an
        // underscore and the song id.
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/" + AppConstants.KARAOKE_FILE_BLANK_NAME + "_" + songId + KARAOKE_FILE_EXTENSION);
        if (checkPath) {
            if (file.exists()) {
                file.delete();
                deleteRecursive(file);
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }

        return file;
    }
    public static File getDuetKaraokeFile(Context context,String songId,String exe,boolean checkPath) {
        // exe must include its dot, for example ".mp3".
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/karaoke_file_duet_join_" + songId + exe);
        if (checkPath) {
            if (file.exists()) {
                file.delete();
                deleteRecursive(file);
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }

        return file;
    }

    public static boolean removeAudioRecordingFromStorage(Context context,String userId) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/record_file_" + userId + AUDIO_FILE_EXTENSION);
        // Returns true when the file existed, whether or not the delete itself succeeded.
        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    public static boolean removeAudioRecordingPartsFromStorage(Context context,String userId,int part) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/record_file_" + userId +"_"+part + AUDIO_FILE_EXTENSION);
        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }
    public static boolean removeVideoRecordingFromStorage(Context context,String userId) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/record_file_" + userId + VIDEO_FILE_EXTENSION);
        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    public static boolean removeKaraokeFromStorage(Context context,String songId) {
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/karaoke_file_" + songId + KARAOKE_FILE_EXTENSION);
        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }
    public static File getVideoOfOtherUser( Context context,boolean checkPath) {
        // The name isn't keyed by user or song, so only one other-user video is kept at a time,
        // and each getter call with checkPath true replaces it.
        File file = new File(context.getDir(FOLDER_NAME, Context.MODE_PRIVATE) + "/" + AppConstants.OTHER_USER_VIDEO + VIDEO_FILE_EXTENSION);
        if (checkPath) {
            if (file.exists()) {
                file.delete();
                deleteRecursive(file);
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Okhttp File", "File not created");
            }
        }
        return file;
    }

}
