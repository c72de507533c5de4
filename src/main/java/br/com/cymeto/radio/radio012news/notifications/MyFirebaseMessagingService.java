/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into system
 * notifications that open AppLinkActivity. onCreate registers the channel first, so on Android 8.0
 * and later it exists before onMessageReceived posts to it. onMessageReceived logs each message
 * and passes the title and body to sendNotification, which builds the notification with a back
 * stack, sound, vibration and big-text style. A message with only a data payload is logged and
 * shows nothing.
 */
package br.com.cymeto.radio.radio012news.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.activities.AppLinkActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Serves as both the channel ID and its user-visible name; sendNotification must pass this
     * same ID, or on API 26+ the notification has no registered channel.
     */
    private static final String CHANNEL = "radio-rbc";

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Runs every time the service is created; re-creating a channel with an existing ID does
        // not reset settings the user has changed.
        createNotificationChannel();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "------------- ON MESSAGE RECEIVED --------------");
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG, "Message Notification Body: " + remoteMessage
                    .getNotification().getBody());
            // The notification ID is the hashCode of the payload object, so two messages whose
            // payloads hash equal replace one another instead of stacking.
            sendNotification(remoteMessage.getNotification().hashCode(),
                             remoteMessage.getNotification().getTitle(),
                             remoteMessage.getNotification().getBody());
        }

    }

    private void sendNotification(int notificationID, String title, String message)
    {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent newsIntent = new Intent(this, AppLinkActivity.class);
        // The intent carries only this flag and nothing from the message, so a tap opens
        // AppLinkActivity the same way for every notification.
        newsIntent.putExtra("default_behavior", true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Places AppLinkActivity's declared parent activities beneath it, so Back from the opened
        // screen goes to the parent instead of leaving the app.
        stackBuilder.addNextIntentWithParentStack(newsIntent);
        // Every notification uses request code 0, so with FLAG_UPDATE_CURRENT they all share one
        // PendingIntent whose extras are refreshed each time.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), CHANNEL)
                        .setTicker(message)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_radiouniplay_notify_small)
                        .setLargeIcon(icon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    private void createNotificationChannel()
    {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL, CHANNEL, importance);
            channel.setDescription("012 News aplicativo!");

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
