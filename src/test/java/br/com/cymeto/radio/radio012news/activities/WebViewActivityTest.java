/*
 * Tests the web home: the home page load and its colours, link routing, load errors and retry, the
 * drawer and exit dialog on back, and the update offer. It also covers the JavaScript bridge's
 * radio, volume, background and screen calls, the background video, and each menu option type.
 * Every test starts from startApp and openHome, so the platform's config and menu are stored and
 * the home is fully laid out. Helpers settle the drawer's animation, fake a load error and call
 * the bridge from another thread.
 */
package br.com.cymeto.radio.radio012news.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestCase {

    /**
     * Set by open, together with its web view.
     */
    private WebViewActivity home;
    private WebView page;

    private void open(Intent intent) throws Exception {
        home = openHome(intent);
        page = home.findViewById(R.id.webview);
    }

    /**
     * The backgrounds checked here are plain colour drawables; any other background would fail the
     * cast.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // the drawer's animation runs frame by frame
    private DrawerLayout settledDrawer() {
        // The drawer opens and closes with an animation, so the test advances the clock and
        // scrolls by hand.
        DrawerLayout drawer = home.findViewById(R.id.dl_home);
        // Forty frames of 20 ms give 800 ms of animation time.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer;
    }

    // a load error of the page itself or of one of its parts
    private void loadError(boolean mainFrame) {
        // The request reports the home address and whether the error belongs to the main frame;
        // only these two values matter to the test.
        shadowOf(page).getWebViewClient().onReceivedError(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(config().cpghomelink); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            // The error delivered is a refused connection.
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
    }

    private boolean playing() throws Exception {
        // Asked from another thread, as the page's JavaScript would ask.
        return fromPage(home::isRadioPlaying);
    }

    @Test
    public void loadsTheHomePageInTheConfigsColoursAndBackground() throws Exception {
        open(startApp());
        Config config = config();

        // The page loaded is the platform's home address from the config.
        assertEquals(base("radio012news.platform") + "/home.html", shadowOf(page).getLastLoadedUrl());
        // The status bar, background, bottom bar and drawer each take one colour field from the
        // config.
        assertEquals(Util.getColor(config.ccortop), home.getWindow().getStatusBarColor());
        assertEquals(Util.getColor(config.ccorbg), color(home.findViewById(R.id.bg_color)));
        assertEquals(Util.getColor(config.ccordest), color(home.findViewById(R.id.bg_bottom)));
        assertEquals(Util.getColor(config.ccormenu), color(home.findViewById(R.id.dl_home)));
        // Without a background video, the image background shows and the video view stays hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_background).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.video_background).getVisibility());
    }

    @Test
    public void extLinksAndOtherSitesOpenOutsideWithoutTheMarkerTheHomesSiteStaysInThePage() throws Exception {
        open(startApp());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A marker between two parameters is removed with one "&", which keeps a=1&b=2.
        client.shouldOverrideUrlLoading(page, "https://www.event-site.example/p?a=1&__ext__=1&b=2");
        assertEquals("https://www.event-site.example/p?a=1&b=2", shadowOf(home).getNextStartedActivity().getDataString());
        // A marker with no value at the start of the query is removed together with its "&", which
        // leaves ?b=2.
        client.shouldOverrideUrlLoading(page, "https://www.event-site.example/p?__ext__&b=2");
        assertEquals("https://www.event-site.example/p?b=2", shadowOf(home).getNextStartedActivity().getDataString());

        // Another site opens outside the app even without the marker.
        client.shouldOverrideUrlLoading(page, "https://www.event-site.example/p?a=1");
        assertEquals("https://www.event-site.example/p?a=1", shadowOf(home).getNextStartedActivity().getDataString());
        // The platform's own site loads in the page with its query unchanged, and nothing is
        // started.
        client.shouldOverrideUrlLoading(page, base("radio012news.platform") + "/programacao.html?a=1");
        assertEquals(base("radio012news.platform") + "/programacao.html?a=1", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aLoadErrorOffersToTryAgainAndBackEndsInTheExitDialog() throws Exception {
        open(startApp());
        // Kept to show that an error in one part of the page opens no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        loadError(false);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // Only a main-frame error opens the try-again dialog.
        loadError(true);
        Dialog tryAgain = ShadowDialog.getLatestDialog();
        // Loading another address first proves that the button reloads the home rather than
        // leaving the old load in place.
        page.loadUrl("about:blank");
        tryAgain.findViewById(R.id.button_try_again).performClick();
        assertEquals(config().cpghomelink, shadowOf(page).getLastLoadedUrl());
        assertFalse(tryAgain.isShowing());

        home.openMenu();
        // The first back closes the open drawer; the second shows the exit dialog.
        assertTrue(settledDrawer().isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        assertFalse(settledDrawer().isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.message), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The negative button sends the user to the launcher's home screen while the activity
        // keeps running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void anotherVersionThanTheAppsOffersTheUpdate() throws Exception {
        Intent intent = startApp();
        open(intent);
        // Four seconds pass with the app's own version stored, and no update dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        Config config = query(dao -> dao.getConfig());
        // Stores a version other than the app's, then reopens the home with the same intent.
        config.cver = "2.1.0";
        query(dao -> { dao.updateConfig(config); return null; });
        open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(config.cvertxt, ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the update link.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(config.cverlink, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theJavascriptBridgeDrivesRadioVolumeBackgroundAndScreens() throws Exception {
        open(startApp());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Volumes are given on a 0 to 100 scale: 50 gives half the maximum and one step adds one,
        // so with a maximum of 15 the result is 8.
        home.setRadioVolume(50);
        home.incRadioVolume(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 250 is clamped to the maximum, and further steps up stay there.
        home.setRadioVolume(250);
        home.incRadioVolume(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Negative values clamp to zero, and steps down stay there.
        home.setRadioVolume(-5);
        home.decRadioVolume(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // An rgba colour with full alpha gives the same colour as its rgb form.
        home.setBackgroundColor("rgba(10,20,30,1)");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Util.getColor("rgb(10,20,30)"), color(home.findViewById(R.id.bg_color)));

        home.playRadio();
        idleUntil(this::playing);
        home.pauseRadio();
        idleUntil(() -> !playing());

        // presentView opens the page activity with an option named after the given title.
        home.presentView(base("radio012news.platform") + "/programacao.html", "Programação", "rgb(255,255,255)", "", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AppLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Programação", ((Cmenu) page.getSerializableExtra("cmenu")).mname);

        // openRadio opens the native player marked dismissible.
        home.openRadio();
        shadowOf(Looper.getMainLooper()).idle();
        Intent radio = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), radio.getComponent().getClassName());
        assertTrue(radio.getBooleanExtra("dismissible", false));
    }

    @Test
    public void theBridgesBackgroundVideoIsCachedAndLoopedAndAnotherOneReplacesIt() throws Exception {
        // Every source reports a 60 s duration, so the shadow player can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(startApp());
        View view = home.findViewById(R.id.video_background);
        MediaPlayer video = ReflectionHelpers.getField(view, "mp");
        // With EMULATE, calls made in a wrong state move the player to its error state instead of
        // throwing.
        shadowOf(video).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does

        // Called from another thread, as the page's JavaScript calls the bridge.
        fromPage(() -> { home.setBackgroundVideo(base("radio012news.platform") + "/stream.wav"); return null; });
        idleUntil(() -> video.isPlaying());
        // Kept to show later that the second address replaced this data source.
        DataSource first = shadowOf(video).getDataSource();
        assertTrue(video.isLooping());
        assertEquals(View.VISIBLE, view.getVisibility());
        // Clearing stops the video and hides its view.
        fromPage(() -> { home.clearBackgroundVideo(); return null; });
        idleUntil(() -> !video.isPlaying());
        assertEquals(View.INVISIBLE, view.getVisibility());

        fromPage(() -> { home.setBackgroundVideo(base("radio012news.platform") + "/push.png"); return null; });
        idleUntil(() -> video.isPlaying() && !first.equals(shadowOf(video).getDataSource()));
        // Each address set as the background is cached in its own file whose name starts with "_",
        // so two addresses leave two files.
        assertEquals(2, context.getCacheDir().list((dir, name) -> name.startsWith("_")).length);
    }

    @Test
    public void aBackgroundVideoThePlayerCannotReadIsLeftAndThePlayerGoesWithTheScreen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> null); // no media the player can read
        open(startApp());
        View view = home.findViewById(R.id.video_background);
        MediaPlayer video = ReflectionHelpers.getField(view, "mp");
        shadowOf(video).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // start() throws, as on a device

        fromPage(() -> { home.setBackgroundVideo(base("radio012news.platform") + "/bg.png"); return null; });
        // mVideoBusy clears once the failed attempt is over.
        idleUntil(() -> !ReflectionHelpers.<Boolean>getField(view, "mVideoBusy"));
        // Destroying the screen releases the player even after a failed video.
        homeController.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(video).getState());
    }

    @Test
    public void eachMenuOptionTypeDoesItsJobAndMastopStopsTheRadioFirst() throws Exception {
        open(startApp());
        List<Cmenu> menu = query(dao -> dao.getMenuOptions());
        // The indices follow the platform's menu order, with one option of each type.
        Cmenu menuOption = menu.get(0), applink = menu.get(1), news = menu.get(2), share = menu.get(3), weblink = menu.get(4);

        // The menu type opens the drawer instead of starting anything.
        home.onItemClick(null, menuOption, 0);
        assertTrue(settledDrawer().isDrawerOpen(GravityCompat.START));

        home.onItemClick(null, applink, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(applink.murl, ((Cmenu) intent.getSerializableExtra("cmenu")).murl);
        // The in-app link is opened with its default-behaviour flag set.
        assertTrue(intent.getBooleanExtra("default_behavior", false));

        home.onItemClick(null, news, 2);
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppLinkActivity.class.getName(), intent.getComponent().getClassName());
        // The news option opens the page activity with no option, which shows the notifications
        // page.
        assertNull(intent.getSerializableExtra("cmenu"));

        home.onDrawerLeftAction(share);
        intent = shadowOf(home).getNextStartedActivity();
        // Sharing goes through a chooser that carries the option's description.
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals(share.mdesc, ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        home.playRadio();
        idleUntil(this::playing);
        // A web link opens outside the app while the radio plays, and the radio stops.
        home.onItemClick(null, weblink, 4);
        assertEquals(weblink.murl, shadowOf(home).getNextStartedActivity().getDataString());
        idleUntil(() -> !playing());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, MediaControllerCompat.getMediaController(home).getPlaybackState().getState());
    }
}
