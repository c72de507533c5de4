/*
 * Plays an internet radio stream from a background media service: an ExoPlayer instance is driven
 * through a MediaSessionCompat whose callback handles prepare, play, pause and stop, whether these
 * come from media controllers, media buttons or the notification's own service intents routed
 * through onStartCommand. Each transport callback updates the shared playback state builder, audio
 * focus, Wi-Fi lock and noisy-audio receiver, then calls configureServiceState, which promotes the
 * service to the foreground, demotes it on pause, or stops it. Audio focus changes are stored in
 * mCurrentAudioFocusState and turned by configurePlayerState into pause, duck, stop or resume.
 * Artwork and the current track name are fetched asynchronously with Picasso and Volley, and the
 * foreground notification is rebuilt when they arrive while the session reports playing.
 */
package br.com.cymeto.radio.radio012news.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.activities.WebViewActivity;
import br.com.cymeto.radio.radio012news.database.entities.Banner;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.util.BaseApplication;
import br.com.cymeto.radio.radio012news.util.Constants;
import br.com.cymeto.radio.radio012news.util.FilesManager;
import br.com.cymeto.radio.radio012news.util.Util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamingService extends MediaBrowserServiceCompat {

    /**
     * Actions accepted by onStartCommand; the notification's buttons send ACTION_PLAY and
     * ACTION_STOP back to this service, and matching ignores case.
     */
    public static final String ACTION_PLAY = "br.com.cymeto.radio.radio012news.ACTION_PLAY";
    public static final String ACTION_PAUSE = "br.com.cymeto.radio.radio012news.ACTION_PAUSE";
    public static final String ACTION_STOP = "br.com.cymeto.radio.radio012news.ACTION_STOP";
    /**
     * The same ID is used by startForeground and by notify on pause, so the paused notification
     * replaces the foreground one instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 90095;
    /**
     * Root ID handed to every browser client; onLoadChildren answers only for this ID.
     */
    private static final String EMPTY_MEDIA_ROOT_ID = "/radio-rbc";
    /**
     * Used both when creating the channel and when building notifications, so the two must match.
     */
    private static final String NOTIFICATION_CHANNEL = "90096";
    /**
     * Internal focus states written by the focus listener and read by configurePlayerState; they
     * are separate values from the AudioManager focus constants.
     */
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    private static final int AUDIO_NO_FOCUS_LOST = -1;
    /**
     * Volume passed to setVolume while ducking; VOLUME_NORMAL restores full volume when focus
     * returns.
     */
    private static final float VOLUME_DUCK = 0.2F;
    private static final float VOLUME_NORMAL = 1.0F;
    /**
     * Static and guarded by synchronized accessors, so every instance of the service reads the
     * same value when building its notification.
     */
    private static String cpghome = "video";

    private MediaSessionCompat mMediaSession;
    private SimpleExoPlayer mExoPlayer;
    private FilesManager filesManager;
    /**
     * Large notification icon; it falls back to a bundled drawable on first build and is replaced
     * whenever a downloaded image arrives.
     */
    private Bitmap art;
    /**
     * Picasso holds a Target only weakly, so these fields keep the load callbacks reachable until
     * the image arrives.
     */
    private Target artTarget;
    private Target bannerTarget;
    /**
     * A single builder is reused: each callback changes only the state, so the actions set in
     * onCreate stay on every published state.
     */
    private PlaybackStateCompat.Builder mPlaybackStateBuilder;
    private WifiManager.WifiLock mWifiLock;
    private AudioManager mAudioManager;
    private RequestQueue queue;
    private Handler handler;
    /**
     * Track name from the RDS request; while it is empty, the notification shows the "preparing"
     * text instead.
     */
    private String nameMusic = "";

    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(
            AudioManager.ACTION_AUDIO_BECOMING_NOISY
    );
    /**
     * Pauses through the transport controls, so the same onPause path runs as for a user pause,
     * including unregistering this receiver.
     */
    private final BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mMediaSession.getController().getTransportControls().pause();
        }
    };
    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            // Focus is requested before anything else; if it is denied, the service stops itself
            // and playback never starts.
            if(mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                stopSelf();
            } else {
                // Set here because a granted request does not fire the focus listener, and
                // configurePlayerState needs the focused state to restore the volume later.
                mCurrentAudioFocusState = AUDIO_FOCUSED;
                registerAudioNoisyReceiver();
                // The lock is acquired only when not already held, so the single release on pause
                // or stop frees it even after repeated play requests.
                if (!mWifiLock.isHeld()){
                    mWifiLock.acquire();
                }
                mExoPlayer.setPlayWhenReady(true);
                // Position and speed are left at 0 because the live stream reports no position.
                mPlaybackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 0, 0);
                mMediaSession.setPlaybackState(mPlaybackStateBuilder.build());
                // An active session is the one that receives media buttons from the system.
                mMediaSession.setActive(true);
                configureServiceState(PlaybackStateCompat.ACTION_PLAY);
            }
        }

        @Override
        public void onPause() {
            // Unlike onStop, pausing keeps audio focus and the prepared source; only playWhenReady
            // is cleared, so a later play resumes the same stream.
            unregisterAudioNoisyReceiver();
            if (mWifiLock.isHeld()){
                mWifiLock.release();
            }
            mExoPlayer.setPlayWhenReady(false);
            mPlaybackStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, 0, 0);
            mMediaSession.setPlaybackState(mPlaybackStateBuilder.build());
            configureServiceState(PlaybackStateCompat.ACTION_PAUSE);
        }

        @Override
        public void onStop() {
            unregisterAudioNoisyReceiver();
            if (mWifiLock.isHeld()){
                mWifiLock.release();
            }
            // Stopping drops the loaded source and focus is abandoned, so after a stop the player
            // has to be prepared again before play produces sound.
            mExoPlayer.stop();
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            mPlaybackStateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0, 0);
            mMediaSession.setPlaybackState(mPlaybackStateBuilder.build());
            configureServiceState(PlaybackStateCompat.ACTION_STOP);
        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            // Republishes the current state unchanged before the asynchronous preparation starts.
            mMediaSession.setPlaybackState(mPlaybackStateBuilder.build());
            // Only the URI path's extension decides: ".../live.pls" or ".../list.m3u" goes through
            // PlaylistTask, while ".../stream.mp3" or a path with no extension is prepared
            // directly; String.valueOf turns a null path into "null", which matches neither
            // suffix.
            String path = String.valueOf(uri.getPath()).toLowerCase();
            if (path.endsWith(".m3u") || path.endsWith(".pls")) {
                new PlaylistTask().execute(uri.toString());
            } else {
                prepare(uri);
            }
        }
    };

    /**
     * Builds a progressive HTTP source whose user agent is the app name string; preparing only
     * loads the stream, and sound starts once onPlay sets playWhenReady.
     */
    private void prepare(Uri uri) {
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(
                new DefaultHttpDataSourceFactory(
                        getResources().getString(R.string.radio_app_name)))
                .createMediaSource(uri);
        mExoPlayer.prepare(mediaSource);
    }

    // a playlist is read from the network: its first address is played (the parsers add the playlist itself last)
    private class PlaylistTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Here the suffix test runs on the whole URL string rather than the path, and any
            // other suffix, including ".m3u", falls to the M3U parser.
            List<String> addresses = urls[0].toLowerCase().endsWith(".pls")
                    ? new ParserPLS().getRawUrl(urls[0]) : new ParserM3U().getRawUrl(urls[0]);
            return addresses.get(0);
        }

        @Override
        protected void onPostExecute(String address) {
            // Runs on the main thread, the same thread that created the player in onCreate.
            prepare(Uri.parse(address));
        }
    }

    /**
     * Maps system focus changes to internal states; an unrecognised code leaves the state
     * unchanged, but that state is still reapplied below.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch(focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            mCurrentAudioFocusState = AUDIO_FOCUSED;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_CAN_DUCK;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_LOST;
                            break;
                        default:}
                    // Guards against a focus event arriving before onCreate has created the
                    // player.
                    if (mExoPlayer != null) {
                        configurePlayerState();
                    }
                }
            };

    /**
     * These flags make register and unregister run at most once each; unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private boolean mAudioNoisyReceiverRegistered = false;
    /**
     * Ensures startForegroundService is issued once per play cycle; onStop resets it.
     */
    private boolean mServiceInStartedState = false;
    private int mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
    /**
     * Set only when a transient focus loss pauses playback, so regaining focus resumes only what
     * focus loss paused, never a user pause.
     */
    private boolean mWasAudioInterrupted = false;

    public static synchronized void setHome(String home) {
        cpghome = home;
    }

    public static synchronized String getHome() {
        return cpghome;
    }

    /**
     * Every client gets the same root, whatever its package or uid.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {
        return new BrowserRoot(EMPTY_MEDIA_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The root is answered with a null list, so browsing shows no items.
        if(TextUtils.equals(EMPTY_MEDIA_ROOT_ID, parentId)) {
            result.sendResult(null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The adaptive track selector is built on a bandwidth meter that measures the stream's
        // download rate.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(trackSelectionFactory));

        mMediaSession = new MediaSessionCompat(this,
                getResources().getString(R.string.radio_app_name));
        mMediaSession.setCallback(mMediaSessionCallback);
        // These flags let the session receive media-button and transport-control commands.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // The advertised actions are fixed here; later setState calls keep them.
        mPlaybackStateBuilder = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, 0, 0)
                .setActions(
                        PlaybackStateCompat.ACTION_PREPARE_FROM_URI |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_STOP |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE
                );
        mMediaSession.setPlaybackState(mPlaybackStateBuilder.build());
        // Publishing the token is what lets MediaBrowser clients connect to this session.
        setSessionToken(mMediaSession.getSessionToken());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // A full-mode lock keeps Wi-Fi active while the screen is off; it is taken in onPlay
            // and released on pause, stop and destroy.
            mWifiLock = ((WifiManager) Objects.requireNonNull(getSystemService(Context.WIFI_SERVICE))).createWifiLock(
                    WifiManager.WIFI_MODE_FULL, "ps_wifi_lock");
        }

        filesManager = new FilesManager(this);
        // Artwork loads once now and once more ten seconds later through configHandlers.
        updateNotificationImage();
        configHandlers();
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // Media-button intents are forwarded to the session callback first; the custom action
        // checks below handle the notification's service intents.
        MediaButtonReceiver.handleIntent(mMediaSession, startIntent);
        // A sticky restart delivers a null intent
        String action = startIntent != null ? startIntent.getAction() : null;
        // An intent with no action, such as the one from startForegroundService, falls through to
        // the default handling.
        if(TextUtils.isEmpty(action)){
            return super.onStartCommand(startIntent, flags, startId);
        } else {
            if(action.equalsIgnoreCase(ACTION_PLAY)){
                mMediaSessionCallback.onPlay();
            } else if(action.equalsIgnoreCase(ACTION_PAUSE)){
                mMediaSessionCallback.onPause();
            } else if(action.equalsIgnoreCase(ACTION_STOP)){
                mMediaSessionCallback.onStop();
            }
        }
        return super.onStartCommand(startIntent, flags, startId);
    }

    /**
     * The delayed artwork refresh is cancelled and the request queue stopped so that neither
     * callback runs against a released player or session.
     */
    @Override
    public void onDestroy() {
        if (mWifiLock.isHeld()){
            mWifiLock.release();
        }
        mExoPlayer.release();
        mMediaSession.release();
        unregisterAudioNoisyReceiver();
        handler.removeCallbacksAndMessages(null);
        if (queue != null) {
            queue.stop();
        }

        super.onDestroy();
    }

    // playbackState is the action the notification offers: ACTION_PLAY or ACTION_STOP
    private Notification buildNotification(long playbackState){
        // Called on every build; creating a channel whose ID already exists only updates its name
        // and description.
        createNotificationChannel();
        if(art == null){
            art = BitmapFactory.decodeResource(getResources(), R.drawable.banner_radio_rbc);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);
        Intent notificationIntent = null;
        if(getHome() == "video"){
            notificationIntent = new Intent(this, WebViewActivity.class);
        }
        else {
            notificationIntent = new Intent(this, WebViewActivity.class);
        }
        // Needed because the activity is started from a service context, not from an activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Distinct request codes and actions (0 here, 1 and 3 below) keep the content, play and
        // stop PendingIntents from replacing each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        String preparing = getString(R.string.s_preparing);
        String nameRadio = getString(R.string.radio_app_name);
        String content = (!nameMusic.equals("")) ? nameMusic : preparing;
        // Dismissing the notification sends a stop media button to the session, which runs onStop.
        builder
                .setContentTitle(nameRadio)
                .setContentText(content)
                .setLargeIcon(art)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDeleteIntent(
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                this,
                                PlaybackStateCompat.ACTION_STOP
                        )
                )
                .setSmallIcon(R.drawable.ic_radiouniplay_notify_small);

        Intent intentAction = new Intent(this, StreamingService.class);
        intentAction.setAction(ACTION_PLAY);
        PendingIntent playPIntent = PendingIntent.getService(this,
                1,
                intentAction,
                0);

        intentAction = new Intent(this, StreamingService.class);
        intentAction.setAction(ACTION_STOP);
        PendingIntent stopPIntent = PendingIntent.getService(this,
                3,
                intentAction,
                0);

        String ps = getString(R.string.s_play);
        String ss = getString(R.string.s_stop);
        // Only one button is added: configureServiceState passes ACTION_STOP while playing, giving
        // a Stop button, and ACTION_PLAY on pause, giving a Play button; any other value adds no
        // button.
        if(playbackState == PlaybackStateCompat.ACTION_PLAY){
            builder.addAction(R.drawable.ic_play_arrow, ps, playPIntent);
        } else if(playbackState == PlaybackStateCompat.ACTION_STOP){
            builder.addAction(R.drawable.ic_stop, ss, stopPIntent);
        }

        // Index 0 in the compact view is that single button.
        builder.setStyle(
                new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setShowCancelButton(true)
                        .setMediaSession(mMediaSession.getSessionToken())
                        .setCancelButtonIntent(stopPIntent));
        // A one-element zero pattern keeps the notification from vibrating, and the channel
        // disables vibration too.
        builder.setVibrate(new long[] { 0L });
        return builder.build();
    }

    /**
     * Applies the stored focus state. For example, a transient loss pauses and sets
     * mWasAudioInterrupted; a later gain sets volume 1.0 and calls play, which clears the flag.
     */
    private void configurePlayerState() {
        switch (mCurrentAudioFocusState) {
            case AUDIO_NO_FOCUS_NO_DUCK:
                // Pausing through the controller runs onPause, which keeps focus held so the gain
                // event can still arrive.
                mMediaSession.getController().getTransportControls().pause();
                mWasAudioInterrupted = true;
                break;
            case AUDIO_NO_FOCUS_CAN_DUCK:
                mExoPlayer.setVolume(VOLUME_DUCK);
                break;
            case AUDIO_NO_FOCUS_LOST:
                // A permanent loss runs onStop, which abandons focus and stops the service; the
                // interrupted flag is not set, so nothing resumes afterwards.
                mMediaSession.getController().getTransportControls().stop();
                break;
            case AUDIO_FOCUSED:
                mExoPlayer.setVolume(VOLUME_NORMAL);
                if(mWasAudioInterrupted){
                    mMediaSession.getController().getTransportControls().play();
                    mWasAudioInterrupted = false;
                }
                break;
        }
    }

    // playbackState is the action just performed: ACTION_PLAY, ACTION_PAUSE or ACTION_STOP
    private void configureServiceState(long playbackState) {
        if(playbackState == PlaybackStateCompat.ACTION_PLAY) {
            if(!mServiceInStartedState){
                // Starting the service makes it outlive unbinding clients; startForeground then
                // follows immediately, as the foreground-service start requires.
                ContextCompat.startForegroundService(
                        this,
                        new Intent(StreamingService.this, StreamingService.class));
                mServiceInStartedState = true;
            }
            startForeground(NOTIFICATION_ID, buildNotification(PlaybackStateCompat.ACTION_STOP));
            // Each play request fetches the current track name once; the notification is rebuilt
            // when it arrives.
            getNameMusic();
        }
        else if(playbackState == PlaybackStateCompat.ACTION_PAUSE) {
            // Passing false keeps the notification visible, and notify then swaps in the version
            // with a Play button.
            stopForeground(false);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID,
                    buildNotification(PlaybackStateCompat.ACTION_PLAY));
        }

        else if(playbackState == PlaybackStateCompat.ACTION_STOP) {
            // The session is deactivated and the notification removed before the service stops
            // itself.
            mServiceInStartedState = false;
            mMediaSession.setActive(false);
            stopForeground(true);
            stopSelf();
        }
    }

    private void createNotificationChannel() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL,
                    name, importance);
            channel.setDescription(description);
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void registerAudioNoisyReceiver() {
        if(!mAudioNoisyReceiverRegistered) {
            registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if(mAudioNoisyReceiverRegistered) {
            unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * Posts a one-shot refresh: the artwork is reloaded once, ten seconds after creation, not
     * periodically.
     */
    private void configHandlers() {
        handler = new Handler();
        Runnable trial = new Runnable() {
            @Override
            public void run() {
                updateNotificationImage();
            }
        };
        handler.postDelayed(trial, 10000);
    }

    private void updateNotificationImage() {
        // The image address comes from the application's config field cbgpush; a null config or
        // empty address logs and leaves the current art unchanged.
        @Nullable
        Config cfg = ((BaseApplication)getApplication()).getConfig();
        String url = "";
        if (cfg != null) {
            url = cfg.cbgpush;
        }

        if (url.length() == 0) {
            Log.d("[StreamingService]",
                    "Failed to load config.cbgpush. Ignoring...");
            return;
        }
        // The Target is stored in the field in the same expression so it stays reachable during
        // the download.
        Picasso.with(this).load(url).into(artTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap image, Picasso.LoadedFrom from) {
                art = image;
                // When not playing, the new art is only stored and appears the next time a
                // notification is built.
                if(isPlaying()) {
                    startForeground(NOTIFICATION_ID,
                            buildNotification(PlaybackStateCompat.ACTION_STOP));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On download failure, a locally stored copy is tried; if FilesManager returns
                // null, the previous art stays.
                Bitmap b = filesManager.readImageFile("cbgpush.jpg");
                if(b != null) {
                    art = b;
                    if(isPlaying()) {
                        startForeground(NOTIFICATION_ID,
                                buildNotification(PlaybackStateCompat.ACTION_STOP));
                    }
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
        });
    }

    private void showBanner(Banner banner) {
        // Same pattern as the artwork load, using the banner's image and its own local fallback
        // file.
        Picasso.with(this).load(banner.parimg).into(bannerTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap image, Picasso.LoadedFrom from) {
                art = image;
                if(isPlaying()) {
                    startForeground(NOTIFICATION_ID,
                            buildNotification(PlaybackStateCompat.ACTION_STOP));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Bitmap b = filesManager.readImageFile("parimg.jpg");
                if(b != null) {
                    art = b;
                    if(isPlaying()) {
                        startForeground(NOTIFICATION_ID,
                                buildNotification(PlaybackStateCompat.ACTION_STOP));
                    }
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
        });
    }

    private void getNameMusic(){
        // The queue is created once and reused across play requests; onDestroy stops it.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        String url = Constants.URL_GET_NAME_MUSIC;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // A response without the "rds" field throws JSONException and reports
                            // through Util.onErrorMessage, leaving the previous name.
                            String name = response.getString("rds");
                            showNameMusic(name);

                        }catch (JSONException err){
                            err.printStackTrace();
                            Util.onErrorMessage(StreamingService.this, err.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.onErrorMessage(StreamingService.this, error.getMessage());
            }
        }
        );
        queue.add(jsonObjectRequest);
    }

    private void showNameMusic(String name) {
        // After doubling each %, the string holds no format specifiers, so the format call returns
        // the name unchanged and ignores the extra argument; "100% Hits" becomes "100%% Hits" and
        // formats back to "100% Hits".
        name = name.replace("%", "%%");
        nameMusic = String.format(name, "UTF-8");
        if(isPlaying()) {
            startForeground(NOTIFICATION_ID,
                    buildNotification(PlaybackStateCompat.ACTION_STOP));
        }
    }

    private boolean isPlaying() {
        // Reads the last state published to the session, so it reflects the callbacks above rather
        // than the player's own buffering state.
        return mMediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
    }
}
