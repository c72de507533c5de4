/*
 * Tests the native player screen: play and stop through the controller button and the media
 * session, the now-playing title, the Wi-Fi lock release, image caching when storage is granted,
 * each menu option type, the rotating banners, and the volume bar and buttons. openPlayer first
 * runs the splash against the platform, then opens the player marked dismissible and waits until
 * its media controller and play button are wired. With the streaming service made unbindable, the
 * player must still go through its whole lifecycle.
 */
package br.com.cymeto.radio.radio012news.activities;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.services.StreamingService;
import br.com.cymeto.radio.radio012news.util.BannerLoader;
import br.com.cymeto.radio.radio012news.util.FilesManager;
import br.com.cymeto.radio.radio012news.util.RemoteImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestCase {

    /**
     * startApp stores the config and menu before the player starts.
     */
    HomeActivity openPlayer() throws Exception {
        startApp();
        HomeActivity player = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("dismissible", true)).setup().get();
        idleUntil(() -> MediaControllerCompat.getMediaController(player) != null
                && player.findViewById(R.id.iv_controler).hasOnClickListeners());
        return player;
    }

    private int state(HomeActivity player) {
        // The state comes from the media session the controller is connected to.
        return MediaControllerCompat.getMediaController(player).getPlaybackState().getState();
    }

    @Test
    public void aPlayerWhoseRadioCannotConnectStillStopsAndCloses() throws Exception {
        startApp();
        shadowOf((Application) context).declareComponentUnbindable(new ComponentName(context, StreamingService.class));
        // The test passes as long as no lifecycle step throws while the service cannot be bound.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void playShowsTheTitleNowPlayingAndStopStopsTheService() throws Exception {
        HomeActivity player = openPlayer();
        TextView title = player.findViewById(R.id.tv_name_music);

        // The first click starts the stream; the wait needs both the playing state and the title
        // from the platform's data.
        player.findViewById(R.id.iv_controler).performClick();
        idleUntil(() -> state(player) == PlaybackStateCompat.STATE_PLAYING
                && "Ana Lima - Manhã de Domingo".equals(title.getText().toString()));
        Thread.sleep(500); // play asks for the title more than once: let the answers land
        shadowOf(Looper.getMainLooper()).idle();

        // A second click on the same button stops the stream.
        player.findViewById(R.id.iv_controler).performClick();
        idleUntil(() -> state(player) == PlaybackStateCompat.STATE_STOPPED);
        assertEquals(context.getString(R.string.s_player_stoped), title.getText().toString());
        // Stopping also releases the service's Wi-Fi lock.
        assertFalse(ReflectionHelpers.<WifiManager.WifiLock>getField(service, "mWifiLock").isHeld());
        // The logo is still drawn after the stop.
        idleUntil(() -> ((ImageView) player.findViewById(R.id.iv_logo)).getDrawable() != null);
    }

    @Test
    public void withStorageAllowedTheImagesAreKeptAndReusedWhenTheConfigKeepsTheirAddress() throws Exception {
        // With storage allowed, the player saves the images it fetches from the config's
        // addresses.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openPlayer();
        FilesManager files = new FilesManager(context);
        // The saved files are named after the config's keys.
        idleUntil(() -> files.checkFileExists("clogo.png") && files.checkFileExists("cplay.png"));
        // A second splash stores the config again with the same image addresses.
        launch();
        // With the platform gone, a new player can draw its logo only from the saved file.
        platform.stop(0);

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> ((ImageView) again.findViewById(R.id.iv_logo)).getDrawable() != null);
    }

    @Test
    public void eachMenuOptionTypeDoesItsJobAndMastopStopsTheRadioFirst() throws Exception {
        HomeActivity player = openPlayer();
        List<Cmenu> menu = query(dao -> dao.getMenuOptions());

        // Option 1 opens the page activity and passes the option along.
        player.onItemClick(null, menu.get(1), 1);
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(menu.get(1).murl, ((Cmenu) intent.getSerializableExtra("cmenu")).murl);
        // Option 2 starts an activity with no option extra.
        player.onItemClick(null, menu.get(2), 2);
        assertNull(shadowOf(player).getNextStartedActivity().getSerializableExtra("cmenu"));
        // Option 3 shares its description through a chooser.
        player.onDrawerLeftAction(menu.get(3));
        intent = shadowOf(player).getNextStartedActivity();
        assertEquals(menu.get(3).mdesc, ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        player.findViewById(R.id.iv_controler).performClick();
        idleUntil(() -> state(player) == PlaybackStateCompat.STATE_PLAYING);
        // Option 4 opens its address outside the app while the radio plays, and the radio then
        // stops.
        player.onItemClick(null, menu.get(4), 4);
        assertEquals(menu.get(4).murl, shadowOf(player).getNextStartedActivity().getDataString());
        idleUntil(() -> state(player) == PlaybackStateCompat.STATE_STOPPED);
    }

    @Test
    public void thePlatformsBannersShowInTurnFromTheFirstTickAndATapOpensTheirLink() throws Exception {
        HomeActivity player = openPlayer();
        BannerLoader loader = ReflectionHelpers.getField(player, "bannerLoader");
        // With the loader's own timer stopped, the loop below drives each tick by calling run.
        loader.stop(); // the test gives the timer's ticks
        idleUntil(() -> ReflectionHelpers.<Integer>getField(loader, "state") == 2); // ready: asked for when the player opened
        RemoteImageView ads = player.findViewById(R.id.iv_ads);
        // Three ticks show the two banners in turn, the third going back to the first.
        for (String banner : Arrays.asList("Anuncie na Radio 012 News", "Baixe o aplicativo", "Anuncie na Radio 012 News")) {
            // Clearing the description first lets the wait tell a new banner from the last one
            // even when the text repeats.
            ads.setContentDescription(null);
            loader.run();
            idleUntil(() -> banner.equals(String.valueOf(ads.getContentDescription())));
        }

        // The tap opens the link of the banner on screen.
        player.findViewById(R.id.iv_ads).performClick();
        Intent link = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.event-site.example/anuncie", link.getDataString());
    }

    @Test
    public void theVolumeBarAndButtonsSetTheMusicStreamAndBackFinishesADismissiblePlayer() throws Exception {
        HomeActivity player = openPlayer();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = player.findViewById(R.id.sb_vol);
        // The bar spans the music stream's whole range.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());

        // Trace: the bar at 5 sets volume 5; the max button adds one, giving 6; two min presses
        // give 4, and the bar follows the stream.
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.iv_vol_max).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.iv_vol_min).performClick();
        player.findViewById(R.id.iv_vol_min).performClick();
        assertEquals(4, bar.getProgress());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A player opened as dismissible finishes on back.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
