package com.sydetix.karaoke_sdk;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import commonutils.DataManager;
import commonutils.FileUtil;
import commonutils.Util;

import custom_views.RegularTextView;
import custom_views.SemiBoldTextView;

import gson_models.SongLyricsResponseWithTime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The singing screen: plays the karaoke track with its timed lyrics and records the singer through
 * MediaRecorder, the voice alone or the camera's video with the voice. Singing starts once the track
 * is prepared (and, for video, the preview surface exists) and ends with the track, on Done or when
 * the screen is left; the take then goes on to AudioEffectsActivity. The score is the share of lyric
 * lines during which the microphone heard singing. Microphone and camera are devices: under
 * Robolectric MediaRecorder and Camera are the framework's shadows, which record nothing.
 */
public class SoloSingingActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    // The recording size; the preview before singing uses it too.
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 480;

    // A maximum amplitude above this, within a line's time, counts the line as sung.
    private static final int SINGING_AMPLITUDE = 2000;
    private static final int TICK_MILLIS = 200;

    private DataManager dataManager;
    private String songId;
    private boolean isVideoEnabled, isPrepared, isSurfaceReady, isSinging, isPaused;
    private List<SongLyricsResponseWithTime.Line> lyrics = new ArrayList<>();
    private boolean[] sungLines;
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    private SurfaceView surfaceView;
    private SemiBoldTextView tvLyricsCurrent;
    private RegularTextView tvLyricsNext, tvSongTime;
    private ProgressBar progressBar;
    private ArrayList<String> videoClipArray = new ArrayList<>();
    private final Handler handler = new Handler();
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateSinging();
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solo_singing);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Util.hideStatusBar(this);

        dataManager = DataManager.getInstance();
        songId = dataManager.getSong_id();
        isVideoEnabled = dataManager.isVideoEnabled();
        SongLyricsResponseWithTime songLyrics = (SongLyricsResponseWithTime) getIntent().getSerializableExtra("song_karaoke_lyrics");
        if (songLyrics != null && songLyrics.getLyrics() != null) {
            lyrics = songLyrics.getLyrics();
        }
        sungLines = new boolean[lyrics.size()];

        ((RegularTextView) findViewById(R.id.tv_song_title)).setText(dataManager.getSong_title());
        tvLyricsCurrent = (SemiBoldTextView) findViewById(R.id.tv_lyrics_current);
        tvLyricsNext = (RegularTextView) findViewById(R.id.tv_lyrics_next);
        tvSongTime = (RegularTextView) findViewById(R.id.tv_song_time);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_song);
        findViewById(R.id.btn_cross).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView_camera);
        if (isVideoEnabled) {
            surfaceView.getHolder().addCallback(this);
        } else {
            surfaceView.setVisibility(View.GONE);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                progressBar.setMax(mp.getDuration());
                startSingingIfReady();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishSinging();
            }
        });
        try {
            mediaPlayer.setDataSource(dataManager.getFile().getPath());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Util.showLongToast(this, getString(R.string.video_song_is_not_available_));
            exitSinging();
        }
    }

    private void startSingingIfReady() {
        if (!isPrepared || isSinging || isPaused || (isVideoEnabled && !isSurfaceReady)) {
            return;
        }
        if (!startRecording()) {
            Util.showLongToast(this, getString(R.string.recording_not_started));
            exitSinging();
            return;
        }
        isSinging = true;
        mediaPlayer.start();
        handler.post(ticker);
    }

    /**
     * Video goes to one clip in the cache directory, which AudioEffectsActivity moves to the video
     * recording file; voice alone goes to the audio recording file.
     */
    private boolean startRecording() {
        mediaRecorder = new MediaRecorder();
        try {
            if (isVideoEnabled) {
                boolean front = dataManager.isFrontCameraOpened();
                camera = Camera.open(cameraId(front));
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
                camera.unlock();
                String clip = new File(getCacheDir(), "video_clip_" + songId + ".mp4").getPath();
                videoClipArray.clear();
                videoClipArray.add(clip);
                mediaRecorder.setCamera(camera);
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setOrientationHint(front ? 270 : 90);
                mediaRecorder.setOutputFile(clip);
                mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            } else {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setOutputFile(FileUtil.getAudioRecordingFile(this, songId, true).getPath());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            // No microphone or camera, or no permission for them.
            e.printStackTrace();
            stopRecording();
            return false;
        }
    }

    private int cameraId(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
            }
        }
        return cameraId;
    }

    private void stopRecording() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before it recorded anything, or never started.
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Shows the time and the lyric line of the track's position, with the next line under it, and
     * marks the line sung when the microphone hears singing within its time.
     */
    private void updateSinging() {
        int position = mediaPlayer.getCurrentPosition();
        progressBar.setProgress(position);
        tvSongTime.setText(Util.convertTimeIntoMinSec(position));
        int current = -1;
        for (int i = 0; i < lyrics.size(); i++) {
            if (lyrics.get(i).getStartTime() <= position) {
                current = i;
            }
        }
        tvLyricsCurrent.setText(current >= 0 ? lyrics.get(current).getText() : "");
        tvLyricsNext.setText(current + 1 < lyrics.size() ? lyrics.get(current + 1).getText() : "");
        if (current >= 0 && position < lyrics.get(current).getEndTime()
                && mediaRecorder.getMaxAmplitude() > SINGING_AMPLITUDE) {
            sungLines[current] = true;
        }
    }

    /**
     * Ends the take: stores the score and opens the effects screen, which answers the screen that
     * started the karaoke (result forwarded).
     */
    private void finishSinging() {
        if (!isSinging) {
            return;
        }
        isSinging = false;
        handler.removeCallbacks(ticker);
        stopRecording();
        mediaPlayer.release();
        mediaPlayer = null;

        int sung = 0;
        for (boolean sungLine : sungLines) {
            if (sungLine) {
                sung++;
            }
        }
        dataManager.setSing_rating(lyrics.isEmpty() ? 0 : sung * 100 / lyrics.size());

        Intent intent = new Intent(this, AudioEffectsActivity.class);
        intent.putExtra(AudioEffectsActivity.AUDIO_CLIP_ARRAY, FileUtil.getAudioRecordingFile(this, songId, false).getPath());
        intent.putStringArrayListExtra(AudioEffectsActivity.VIDEO_CLIP_ARRAY, videoClipArray);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    /**
     * Leaves without a take, with the result code of the screen before (3).
     */
    private void exitSinging() {
        handler.removeCallbacks(ticker);
        isSinging = false;
        stopRecording();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        FileUtil.removeAudioRecordingFromStorage(this, songId);
        for (String clip : videoClipArray) {
            new File(clip).delete();
        }
        setResult(3);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            finishSinging();
        } else if (id == R.id.btn_cross) {
            exitSinging();
        }
    }

    @Override
    public void onBackPressed() {
        exitSinging();
    }

    @Override
    protected void onPause() {
        // The recording cannot go on in the background, so leaving the screen ends the take; before
        // singing has started, singing waits until the screen is back.
        isPaused = true;
        finishSinging();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        startSingingIfReady();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        startSingingIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
    }
}
