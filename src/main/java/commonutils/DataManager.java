/*
 * One shared DataManager serves the whole process: getInstance creates it on the first call and
 * returns that same object to every later caller, so a value one screen sets is what the next
 * screen reads. The fields are plain get/set pairs with no checks and no copying. This class has
 * no reset, so a new take overwrites values one field at a time, and a field the new take never
 * sets keeps the earlier take's value.
 */
package commonutils;

import android.app.Activity;

import java.io.File;

/**
 * Holds the state of one karaoke take, shared by the screens from the song's launcher to the upload:
 * the song, the recording mode and part, the files, the effects and the score.
 */
public class DataManager {

    /**
     * Null until the first getInstance call, then the same object for the life of the process.
     */
    private static DataManager instance;

    /**
     * Public flag with no accessors; callers read and write it directly, and it starts false.
     */
    public boolean isjoin;

    private String song_id, song_title, userPicurl;
    private String recordingMode, partType, joinRecordtype;
    private String karaokfileURL, joinVideourl;
    private String effectName, videoEffectName;
    private File file, videoFile, outputAudiofile, outputVideofile;
    private Activity mactvity;
    /**
     * Stays 0 until setSing_rating is called.
     */
    private float sing_rating;
    /**
     * False until setVideoEnabled(true) is called.
     */
    private boolean videoEnabled;
    /**
     * Starts true, so CameraGLView opens the front-facing camera until setCameraFace(false) is
     * called.
     */
    private boolean frontCameraOpened = true;
    private InitialBaseUrls initialBaseUrls;
    private JoinRecording joinRecordingObject;

    public static DataManager getInstance() {
        // Lazy creation: the first caller makes the instance, and later callers skip this branch.
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSong_title() {
        return song_title;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
    }

    public void setUserPicurl(String userPicurl) {
        this.userPicurl = userPicurl;
    }

    public String getRecordingMode() {
        return recordingMode;
    }

    public void setRecordingMode(String recordingMode) {
        this.recordingMode = recordingMode;
    }

    public String getPartType() {
        return partType;
    }

    public void setPartType(String partType) {
        this.partType = partType;
    }

    public String getJoinRecordtype() {
        return joinRecordtype;
    }

    public void setJoinRecordtype(String joinRecordtype) {
        this.joinRecordtype = joinRecordtype;
    }

    public String getKaraokfileURL() {
        return karaokfileURL;
    }

    public void setKaraokfileURL(String karaokfileURL) {
        this.karaokfileURL = karaokfileURL;
    }

    public String getJoinVideourl() {
        return joinVideourl;
    }

    public void setJoinVideourl(String joinVideourl) {
        this.joinVideourl = joinVideourl;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public String getVideoEffectName() {
        return videoEffectName;
    }

    public void setVideoEffectName(String videoEffectName) {
        this.videoEffectName = videoEffectName;
    }

    /**
     * The karaoke track of the take.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The other singer's video when joining a duet.
     */
    public File getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    public File getOutputAudiofile() {
        return outputAudiofile;
    }

    public void setOutputAudiofile(File outputAudiofile) {
        this.outputAudiofile = outputAudiofile;
    }

    public File getOutputVideofile() {
        return outputVideofile;
    }

    public void setOutputVideofile(File outputVideofile) {
        this.outputVideofile = outputVideofile;
    }

    /**
     * The activity the take was started from; a restart opens a new one of its class.
     */
    public Activity getMactvity() {
        return mactvity;
    }

    public void setMactvity(Activity mactvity) {
        this.mactvity = mactvity;
    }

    /**
     * The score of the take, 0 to 100.
     */
    public float getSing_rating() {
        return sing_rating;
    }

    public void setSing_rating(float sing_rating) {
        this.sing_rating = sing_rating;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isFrontCameraOpened() {
        return frontCameraOpened;
    }

    /**
     * CameraGLView reads this value only in openCamera, so after changing it, call
     * CameraGLView.setFacing to reopen the camera on the new side.
     */
    public void setCameraFace(boolean front) {
        this.frontCameraOpened = front;
    }

    /**
     * Nothing sets these in this app, so the callers' checks find null.
     */
    public InitialBaseUrls getInitialBaseUrls() {
        return initialBaseUrls;
    }

    public JoinRecording getJoinRecordingObject() {
        return joinRecordingObject;
    }

    /**
     * Static nested, so an instance holds no DataManager reference; it exposes getters only and
     * has no setters or constructor arguments.
     */
    public static class InitialBaseUrls {
        private String karaokeUrl, outputUrl;

        public String getKaraokeUrl() {
            return karaokeUrl;
        }

        public String getOutputUrl() {
            return outputUrl;
        }
    }

    /**
     * Like InitialBaseUrls, this is a getter-only holder with no way in this class to fill its
     * three strings.
     */
    public static class JoinRecording {
        private String recordType, karaokeFile, mergedRecordingFile;

        public String getRecordType() {
            return recordType;
        }

        public String getKaraokeFile() {
            return karaokeFile;
        }

        public String getMergedRecordingFile() {
            return mergedRecordingFile;
        }
    }
}
