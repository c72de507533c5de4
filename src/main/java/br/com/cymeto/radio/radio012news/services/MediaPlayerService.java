/*
 * Provides a media session that controllers and browsers can connect to, advertising the play and
 * play/pause actions. onCreate builds the session and publishes its token, and onDestroy releases
 * it. The session callback overrides nothing, so transport commands have no effect, and browsing
 * gives every client a root with no children under it.
 */
package br.com.cymeto.radio.radio012news.services;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

public class MediaPlayerService extends MediaBrowserServiceCompat
{
    private MediaSessionCompat mMediaSession;
    private PlaybackStateCompat.Builder mStateBuilder;
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mMediaSession = new MediaSessionCompat(this, "RadioUniplay Media Session");
        mMediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE);

        mMediaSession.setPlaybackState(mStateBuilder.build());

        mMediaSession.setCallback(new MediaSessionCompat.Callback() {});
        // The token is set here in onCreate so that clients connecting through onGetRoot can reach
        // the session.
        setSessionToken(mMediaSession.getSessionToken());
    }

    @Override
    public void onDestroy()
    {
        mMediaSession.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints)
    {
        return new BrowserRoot("br.com.cymeto.radio.radio012news.root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result)
    {
        // Sending null rather than an empty list reports to the browser that children for this
        // parent ID could not be loaded.
        result.sendResult(null);
    }
}
