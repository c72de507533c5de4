// Replacement for ExoPlayer 2.9's SimpleExoPlayer: hands the stream to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {

    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenReady;
    private float volume = 1f;

    public void prepare(ExtractorMediaSource mediaSource) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setVolume(volume, volume);
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
        try {
            player.setDataSource(mediaSource.getUri().toString());
            player.prepareAsync();
        } catch (Exception e) {
            Log.d("[SimpleExoPlayer]", "Failed to prepare " + mediaSource.getUri() + ": " + e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null && prepared) {
            if (playWhenReady) {
                player.start();
            } else {
                player.pause();
            }
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null && prepared) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Releases the MediaPlayer, unlike ExoPlayer, whose stop keeps the player for a new prepare;
     * here prepare still works afterwards because it builds a new MediaPlayer.
     */
    public void stop() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
