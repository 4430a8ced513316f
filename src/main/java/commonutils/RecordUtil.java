package commonutils;

import android.content.Context;

public class RecordUtil {

    /**
     * The path of a take's merged video: the video recording file, which the effects screen plays
     * and the upload moves.
     */
    public static String createFinalPath2(Context context, String songId) {
        return FileUtil.getVideoRecordingFile(context, songId, false).getPath();
    }
}
