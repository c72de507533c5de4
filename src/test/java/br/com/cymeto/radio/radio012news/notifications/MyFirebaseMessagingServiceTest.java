/*
 * Feeds MyFirebaseMessagingService two RemoteMessages built from Bundles. A data-only message must
 * post nothing. A message with notification keys must post exactly one notification on channel
 * "radio-rbc", whose tap opens AppLinkActivity with default_behavior set.
 */
package br.com.cymeto.radio.radio012news.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.cymeto.radio.radio012news.AppTestCase;
import br.com.cymeto.radio.radio012news.activities.AppLinkActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    @Test
    public void aPushedNotificationOpensTheNotificationsPageADataOnlyMessagePostsNothing() {
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle data = new Bundle();
        data.putString("edicao", "12");
        // This bundle has only a data key and no gcm.n. keys, so the message carries no
        // notification part.
        push.onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Bundle message = new Bundle();
        // The gcm.n. keys give RemoteMessage a notification part, whose title and body come from
        // gcm.n.title and gcm.n.body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Radio 012 News");
        message.putString("gcm.n.body", "Ao vivo agora: Manhã 012");
        push.onMessageReceived(new RemoteMessage(message));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("radio-rbc", notification.getChannelId());
        // The notification text is the pushed body, unchanged.
        assertEquals("Ao vivo agora: Manhã 012", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent may hold several intents; the last one is the screen that opens.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        Intent page = opens[opens.length - 1];
        assertEquals(AppLinkActivity.class.getName(), page.getComponent().getClassName());
        // default_behavior must be true; false is the fallback if the extra is missing.
        assertTrue(page.getBooleanExtra("default_behavior", false));
    }
}
