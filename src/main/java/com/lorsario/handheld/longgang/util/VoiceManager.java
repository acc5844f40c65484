/*
 * Plays one voice clip at a time from a file path or URL, through one shared instance. startPlay
 * first releases any player still held, then builds a new MediaPlayer that starts once
 * asynchronous preparation ends. The player releases itself when the clip completes or when
 * setting the source fails, so a new clip always cuts off the one before.
 */
package com.lorsario.handheld.longgang.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 语音播放，同一时间只播放一个
 */
public class VoiceManager {

    private static VoiceManager instance;
    private MediaPlayer mediaPlayer;

    public static VoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void startPlay(String path) {
        stopPlay();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once; playback begins only in the prepared listener above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes a later stopPlay a no-op, as when completion follows a
            // manual stop.
            mediaPlayer = null;
        }
    }
}
