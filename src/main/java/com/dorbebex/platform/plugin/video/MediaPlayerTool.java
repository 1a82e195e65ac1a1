package com.dorbebex.platform.plugin.video;

import android.media.MediaPlayer;

/**
 * Plays one recording at a time; a new call stops the previous one.
 */
public class MediaPlayerTool {
    private MediaPlayer mediaPlayer;

    public void playVideo(String path) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            NodeManager.log("playVideo Exception:" + e.getMessage());
        }
    }
}
