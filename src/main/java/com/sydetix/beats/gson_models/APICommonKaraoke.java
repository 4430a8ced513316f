package com.sydetix.beats.gson_models;

import android.os.Handler;
import android.os.Looper;

import com.sydetix.beats.Config1;

import gson_models.SongLyricsResponseWithTime;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The karaoke files the server serves by GET, relative to Config1.mediaPathUrl: a song's lyrics
 * sit in its directory beside the backing track.
 */
public class APICommonKaraoke {

    private final Api api;

    interface Api {
        @GET
        Call<SongLyricsResponseWithTime> getSongLyricsWithTiming(@Url String path);
    }

    private APICommonKaraoke() {
        api = new Retrofit.Builder()
                .baseUrl(Config1.mediaPathUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the callback on the main thread, which Retrofit picks by itself
                // only on a device.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(Api.class);
    }

    /**
     * Built on each call, so it follows the current Config1.mediaPathUrl.
     */
    public static APICommonKaraoke getInstance() {
        return new APICommonKaraoke();
    }

    public Call<SongLyricsResponseWithTime> getSongLyricsWithTiming(String path) {
        return api.getSongLyricsWithTiming(path);
    }
}
