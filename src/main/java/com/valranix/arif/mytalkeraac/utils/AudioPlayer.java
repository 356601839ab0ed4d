package com.valranix.arif.mytalkeraac.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw audio resource and releases the player at its end; callers that set their own
 * completion listener on getMediaPlayer() release it there.
 */
public class AudioPlayer {
    private MediaPlayer mediaPlayer;

    /**
     * MediaPlayer.create returns null when the resource cannot be played, and start() then throws,
     * which the callers catch.
     */
    public void play(Context context, int rawResId) {
        mediaPlayer = MediaPlayer.create(context, rawResId);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
