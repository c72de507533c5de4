/*
 * Connects a MediaBrowserCompat to MediaPlayerService inside Robolectric and checks the root id
 * the service hands out. Subscribing to that root must report an error rather than a list of
 * children. The binder from onBind is registered with the shadow application, so the browser's
 * bind reaches this same service instance.
 */
package br.com.cymeto.radio.radio012news.services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import br.com.cymeto.radio.radio012news.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MediaPlayerServiceTest extends AppTestCase {

    @Test
    public void givesItsRootToABrowserAndNoItemsUnderIt() throws Exception {
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class).create().get();
        ComponentName name = new ComponentName(context, MediaPlayerService.class);
        // Maps the service's component name to its binder, so that bindService from the browser
        // connects to this instance.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(name,
                player.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // Uses a connection callback with no overrides and null root hints; only isConnected is
        // watched.
        MediaBrowserCompat browser = new MediaBrowserCompat(context, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Connecting happens asynchronously, so the test idles until the browser reports it is
        // connected.
        idleUntil(browser::isConnected);
        assertEquals("br.com.cymeto.radio.radio012news.root", browser.getRoot());

        List<String> answers = new ArrayList<>();
        // Records either the number of children loaded or "none" if the error callback runs.
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                answers.add("items: " + children.size());
            }

            @Override
            public void onError(String parentId) {
                answers.add("none");
            }
        });
        idleUntil(() -> !answers.isEmpty());
        // The first answer must come from onError, so even an empty list of children would fail
        // here.
        assertEquals("none", answers.get(0));
    }
}
