/*
 * Tests StreamingService and its playlist parsers. The first test drives the bound service through
 * a MediaControllerCompat: a .pls address is resolved to its stream and played, with a foreground
 * notification showing the current title and a stop action. It then checks that ACTION_STOP
 * releases the player, ends the foreground state, stops the service and leaves no notification.
 * The second test checks that both parsers return the playlist's own address when the connection
 * breaks during the read.
 */
package br.com.cymeto.radio.radio012news.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import br.com.cymeto.radio.radio012news.AppTestCase;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StreamingServiceTest extends AppTestCase {

    @Test
    public void aPlsStreamIsResolvedAndPlayedWithItsNotificationAndStopEndsIt() throws Exception {
        startApp();
        // The running StreamingService is kept in the inherited service field; its session token
        // feeds the controller.
        service = Host.bindStreaming();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created, so the first player's state and data
        // source can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MediaControllerCompat controller = new MediaControllerCompat(context, service.getSessionToken());

        // The address is the playlist, not the audio, so the service has to read the .pls before
        // it can play.
        controller.getTransportControls().prepareFromUri(Uri.parse(base("radio012news.platform") + "/radio.pls"), null);
        controller.getTransportControls().play();
        idleUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // The player's data source is the stream address listed in the playlist, not the .pls
        // address.
        assertEquals(DataSource.toDataSource(base("radio012news.platform") + "/stream.wav"), players.get(0).getDataSource());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // The notification text is polled because the current title only shows up after playback
        // starts.
        idleUntil(() -> "Ana Lima - Manhã de Domingo".equals(String.valueOf(
                shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT))));
        // The notification's first action is the stop button, titled "Parar".
        assertEquals("Parar", shadowOf(service).getLastForegroundNotification().actions[0].title.toString());

        // Sends ACTION_STOP directly, with flags 0 and start id 2.
        service.onStartCommand(new Intent(StreamingService.ACTION_STOP), 0, 2);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
        // END means the player has been released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void aPlaylistWhoseConnectionBreaksWhileReadGivesItsOwnAddressBack() throws Exception {
        String broken = serveBroken();
        // The same broken server is read once as a .pls and once as an .m3u, each by its own
        // parser.
        for (String url : new String[]{broken + "/radio.pls", broken + "/radio.m3u"}) {
            // getRawUrl runs on a separate thread with a 10-second limit, so a hung read fails the
            // test instead of blocking it. The result must be a one-element list holding the input
            // address.
            assertEquals(Collections.singletonList(url), Executors.newSingleThreadExecutor().submit(() -> url.endsWith(".pls")
                    ? new ParserPLS().getRawUrl(url) : new ParserM3U().getRawUrl(url)).get(10, TimeUnit.SECONDS));
        }
    }
}
