/*
 * Tests the page activity that shows one menu option's web address or, without extras, the
 * notifications page from the stored config. The tests check the loaded address with its
 * user-token parameter, the title and colours, and the toolbar action for each option view type.
 * They also cover the JavaScript bridge's radio, volume and share calls, how links are routed, and
 * the answer to the location-permission prompt. openPage waits for the web view's first load, and
 * bridge calls that return values go through fromPage, as the page's thread would make them.
 */
package br.com.cymeto.radio.radio012news.activities;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.services.StreamingService;
import br.com.cymeto.radio.radio012news.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLinkActivityTest extends AppTestCase {

    /**
     * Set by openPage; page and web always belong to the same activity.
     */
    private AppLinkActivity page;
    private WebView web;

    private void openPage(Intent intent) throws Exception {
        page = Robolectric.buildActivity(AppLinkActivity.class, intent).setup().get();
        web = page.findViewById(R.id.web_view_app_link);
        // The web view may not exist yet on the first pass, hence the null check before reading
        // its last loaded address.
        idleUntil(() -> web != null && shadowOf(web).getLastLoadedUrl() != null);
    }

    private boolean playing() throws Exception {
        return fromPage(page::isRadioPlaying);
    }

    @Test
    public void aMenuOptionsPageWithItsTitleColoursActionItemAndBridge() throws Exception {
        startApp();
        Cmenu option = query(dao -> dao.getMenuOptions()).get(1);
        // Gives the address a query string, so the token below must be joined with "&" rather than
        // "?".
        option.murl += "?dia=sab";
        openPage(new Intent(context, AppLinkActivity.class).putExtra("cmenu", option).putExtra("config", config())
                .putExtra("default_behavior", true));

        // The token's value is null in these tests.
        assertEquals(option.murl + "&usertoken=null", shadowOf(web).getLastLoadedUrl());
        // Option 1 of the platform's menu carries this name.
        assertEquals("Programação", page.getSupportActionBar().getTitle());
        assertEquals(Util.getColor(config().ccornav), ((ColorDrawable) page.findViewById(R.id.app_bar).getBackground()).getColor());

        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The action reaches the toolbar's menu asynchronously, so the test waits for item id 1.
        idleUntil(() -> toolbar.getMenu().findItem(1) != null);
        MenuItem action = toolbar.getMenu().findItem(1);
        assertEquals("Rádio", action.getTitle());
        // Changing the type on the activity's own option object switches what the same action
        // does, without reopening the page.
        Cmenu shown = ReflectionHelpers.getField(page, "cmenu");
        shown.mvtype = "applink";
        page.onOptionsItemSelected(action);
        // An in-app link loads the option's alternate address into the same web view; that address
        // has no query, so the token starts with "?".
        assertEquals(option.mvurl + "?usertoken=null", shadowOf(web).getLastLoadedUrl());
        shown.mvtype = "weblink";
        page.onOptionsItemSelected(action);
        // A web link leaves the app with the same address and token.
        assertEquals(option.mvurl + "?usertoken=null", shadowOf(page).getNextStartedActivity().getDataString());

        page.playRadio();
        idleUntil(this::playing);
        page.pauseRadio();
        idleUntil(() -> !playing());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A volume of 100 puts the stream at its maximum, and one step down leaves it one below
        // that.
        page.setRadioVolume(100);
        page.decRadioVolume(1);
        // The main looper is run before each check of the bridge's volume and share effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.shareText("Ouça agora");
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(page).getNextStartedActivity();
        // The share goes out as a chooser whose inner intent carries the text.
        assertEquals("Ouça agora", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        shown.mvtype = "radio";
        page.onOptionsItemSelected(action);
        // The "radio" type closes the page instead of loading anything.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theNotificationsPageReadsTheStoredConfigAndBackReturnsToTheLauncher() throws Exception {
        // Built with no intent and no stored config; the loading dialog must be closed before back
        // is pressed.
        AppLinkActivity empty = Robolectric.buildActivity(AppLinkActivity.class).setup().get();
        idleUntil(() -> !ReflectionHelpers.<Dialog>getField(empty, "dialogLoading").isShowing());
        empty.onBackPressed();
        // With nothing loaded, back goes to the launcher.
        assertEquals(SplashActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        startApp();
        openPage(new Intent(context, AppLinkActivity.class));

        // Without extras, the page takes the notifications address and title from the stored
        // config.
        assertEquals(config().cpnurl + "?usertoken=null", shadowOf(web).getLastLoadedUrl());
        assertEquals(config().cpntitle, page.getSupportActionBar().getTitle());
        // The load is finished by hand; afterwards no dialog is left on screen.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        page.onBackPressed();
        Intent launcher = shadowOf(page).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // The launcher is started with the task cleared.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void extLinksAndOtherSitesOpenOutsideWithoutTheMarker() throws Exception {
        startApp();
        openPage(new Intent(context, AppLinkActivity.class).putExtra("config", config()));

        // The marker parameter sends the link outside the app; it is stripped together with its
        // "&", and the other parameters keep their order.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.event-site.example/p?__ext__=1&a=1&b=2");
        assertEquals("https://www.event-site.example/p?a=1&b=2", shadowOf(page).getNextStartedActivity().getDataString());
        // A link to another site opens outside even without the marker.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.event-site.example/p?a=1");
        assertEquals("https://www.event-site.example/p?a=1", shadowOf(page).getNextStartedActivity().getDataString());
        // A link to the platform's own site stays in the web view and starts nothing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base("radio012news.platform") + "/programacao.html");
        assertEquals(base("radio012news.platform") + "/programacao.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void withoutTheRadiosConnectionPlayAndPauseAreLeftAndLocationIsAnsweredWhenEitherIsAllowed() throws Exception {
        startApp();
        // Binding the streaming service now fails, so the page runs without a radio connection.
        shadowOf((Application) context).declareComponentUnbindable(new ComponentName(context, StreamingService.class));
        openPage(new Intent(context, AppLinkActivity.class).putExtra("config", config()));
        page.playRadio();
        page.pauseRadio();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the connection, play and pause have no effect and the radio reports that it is
        // not playing.
        assertFalse(playing());

        List<Boolean> answers = new ArrayList<>();
        // The callback records only the allow flag of each answer.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(base("radio012news.platform"),
                (origin, allow, retain) -> answers.add(allow));
        // One of the two location permissions being granted is enough: the prompt is answered
        // exactly once, with allow.
        page.onRequestPermissionsResult(6001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(true), answers);
    }
}
