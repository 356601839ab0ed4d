package com.valranix.arif.mytalkeraac.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw audio resource; callers set the completion listener on getMediaPlayer().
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
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
