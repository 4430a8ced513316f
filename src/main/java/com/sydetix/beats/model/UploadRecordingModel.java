/*
 * Carries the details of one recording as a mutable bean: the song, the audio and video file
 * paths, the effect, karaoke and score data, the user and a time stamp. It implements
 * Serializable, so an instance can travel through Java serialization, for example as an Intent
 * extra, as long as its fields stay serializable; all current fields are booleans or Strings.
 * Values are set either all at once through the full constructor or one at a time through the
 * setters, and nothing here validates or converts them.
 */
package com.sydetix.beats.model;

import java.io.Serializable;

public class UploadRecordingModel implements Serializable{

    private boolean isVideorecording;
    private boolean isJoin;
    private String songId;
    private String videoFile;
    private String songTitle;
    /**
     * Rating and score are stored as text, so any arithmetic on them needs a parse first, and that
     * parse fails on non-numeric text.
     */
    private String singRating;
    private String recordingMode;
    private String videoEffectName;
    private String audioFile;
    private String karaokeId;
    private String totalScore;
    private String singerType;
    private String recordType;
    private String userId;
    private String timeStamp;

    /**
     * Leaves every String null and both flags false; the setters fill the fields in afterwards.
     */
    public UploadRecordingModel(){}


    /**
     * Takes fifteen positional arguments, thirteen of them Strings, so swapping two arguments of
     * the same type still compiles; call sites must keep exactly this order.
     */
    public UploadRecordingModel(boolean isVideorecording, boolean isJoin, String songId, String videoFile,
                                String songTitle, String singRating, String recordingMode, String videoEffectName,
                                String audioFile, String videoKaraokeId, String totalScore, String singerType,
                                String recordType, String userId, String timeStamp) {
        this.isVideorecording = isVideorecording;
        this.isJoin = isJoin;
        this.songId = songId;
        this.videoFile = videoFile;
        this.songTitle = songTitle;
        this.singRating = singRating;
        this.recordingMode = recordingMode;
        this.videoEffectName = videoEffectName;
        this.audioFile = audioFile;
        // The videoKaraokeId argument lands in karaokeId, the same field that getKaraokeId and
        // setKaraokeId use; there is no separate video karaoke id.
        this.karaokeId = videoKaraokeId;
        this.totalScore = totalScore;
        this.singerType = singerType;
        this.recordType = recordType;
        this.userId = userId;
        this.timeStamp = timeStamp;
    }

    public boolean isVideorecording() {
        return isVideorecording;
    }

    public void setVideorecording(boolean videorecording) {
        isVideorecording = videorecording;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSingRating() {
        return singRating;
    }

    public void setSingRating(String singRating) {
        this.singRating = singRating;
    }

    public String getRecordingMode() {
        return recordingMode;
    }

    public void setRecordingMode(String recordingMode) {
        this.recordingMode = recordingMode;
    }

    public String getVideoEffectName() {
        return videoEffectName;
    }

    public void setVideoEffectName(String videoEffectName) {
        this.videoEffectName = videoEffectName;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getKaraokeId() {
        return karaokeId;
    }

    public void setKaraokeId(String videoKaraokeId) {
        this.karaokeId = videoKaraokeId;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getSingerType() {
        return singerType;
    }

    public void setSingerType(String singerType) {
        this.singerType = singerType;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stored exactly as given; no time format is checked or enforced.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

}
