package gson_models;

import java.io.Serializable;
import java.util.List;

/**
 * A song's timed lyrics, read from the lyrics JSON file of the song and language:
 * {"success": true, "lyrics": [{"startTime": 1200, "endTime": 4800, "text": "..."}, ...]}
 * with times in milliseconds from the start of the karaoke track, or
 * {"success": false, "errors": {"code": 404}}.
 */
public class SongLyricsResponseWithTime implements Serializable {

    private boolean success;
    private Errors errors;
    private List<Line> lyrics;

    public boolean isSuccess() {
        return success;
    }

    public Errors getErrors() {
        return errors;
    }

    public List<Line> getLyrics() {
        return lyrics;
    }

    public static class Errors implements Serializable {
        private int code;

        public int getCode() {
            return code;
        }
    }

    public static class Line implements Serializable {
        private int startTime;
        private int endTime;
        private String text;

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public String getText() {
            return text;
        }
    }
}
