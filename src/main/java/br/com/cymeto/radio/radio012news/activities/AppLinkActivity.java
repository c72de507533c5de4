/*
 * Shows a web page inside the app and connects it to the radio player, volume, sharing and
 * location permissions. Startup takes the config from the intent or loads it through ConfigTask.
 * setupView then picks the title and address (the menu entry wins over the config), appends the
 * Firebase token, styles the bars and loads the page behind a loading dialog. The page's
 * JavaScript reaches this activity through methods exposed under the names Android and App, and
 * each one moves its work onto the main thread. Playback goes through a MediaBrowserCompat that is
 * connected to StreamingService between onStart and onStop, and whose controller the player
 * helpers look up.
 */
package br.com.cymeto.radio.radio012news.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.database.tasks.ConfigTask;
import br.com.cymeto.radio.radio012news.enums.Method;
import br.com.cymeto.radio.radio012news.interfaces.CallbackTask;
import br.com.cymeto.radio.radio012news.services.StreamingService;
import br.com.cymeto.radio.radio012news.util.Util;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLinkActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions for location and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMITION = 6001;

    /**
     * Final page address, including the token query. It is set in setupView and reloaded by the
     * try-again dialog.
     */
    public String url;

    public String title;

    private WebView mWebView;

    private Database database;

    private Config config;

    private Cmenu cmenu;

    private MenuItem menuItem;
    private Target menuItemTarget;

    private AlertDialog dialogTryAgain;

    private AlertDialog dialogLoading;

    private ProgressBar mProgressView;

    /**
     * True when the launching intent carries a "default_behavior" extra, whatever its value. Back
     * then acts as a normal back instead of restarting the splash screen.
     */
    private boolean defaultBehavior;

    /**
     * Color string taken from the menu entry. It is applied to the WebView only when non-empty.
     */
    private String bgWebView;

    private String ebookReadLocatorFilePath;

    private String epubUrl;

    /**
     * Pending WebView geolocation request, kept while the system permission dialog is open and
     * answered in onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback mGeolocationCallback;

    private String mGeolocationRequestOrigin;

    /**
     * Static, so it is shared by every instance of this activity. It is cancelled in onStop when
     * set.
     */
    static AsyncTask<String, Void, Void> eBookTask;

    /**
     * Created in onCreate and connected or disconnected in onStart and onStop. Its session token
     * feeds the controller used by the player helpers.
     */
    private MediaBrowserCompat mMediaBrowser;

    /**
     * Filled lazily by getAudioManager, so read it through that getter.
     */
    private AudioManager mAudioManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_link);

        database = Database.getAppDatabase(getApplicationContext());

        // Both extras are optional. A missing config sends startup through the database load, and
        // a missing cmenu leaves the config's title and address in place.
        cmenu = (Cmenu) getIntent().getSerializableExtra("cmenu");
        config = (Config) getIntent().getSerializableExtra("config");
        // Only constructed here. Connecting happens in onStart, so mConnectionCallback fires after
        // onCreate returns.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, StreamingService.class), mConnectionCallback, null);

        if(config != null) {
            Log.d("[AppLinkActivity]", "Config is present, setting view up...");
            setupView();
        } else {
            Log.d("[AppLinkActivity]", "Config is null, loading from database...");
            loadConfig();
        }

    }

    private void loadConfig() {
        // The dialog stays up until the task reports back. On a null result it is dismissed and
        // setupView never runs, so no toolbar or page is prepared.
        presentLoading();
        new ConfigTask(database).setCalkback(new CallbackTask() {
            @Override
            public void onResult(Object result) {
                dismissLoading();
                if (result != null) {
                    config = (Config) result;
                    setupView();
                }
            }
        }).execute(Method.GET);
    }

    private void setupView() {
        // The token is appended below to whichever address wins.
        String usertoken = FirebaseInstanceId.getInstance().getToken();
        defaultBehavior = false;

        if (config != null) {
            title = config.cpntitle;
            url = config.cpnurl;
        } else {
            title = "Notificações";
            url = "https://www.radio-app.example";
        }

        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            if(bundle.containsKey("default_behavior"))
                defaultBehavior = true;
        }

        // The menu entry overrides the config when both exist, replacing title and address and
        // supplying the background color.
        if (cmenu != null) {
            title = cmenu.mname;
            url = cmenu.murl;
            bgWebView = cmenu.mviewcolor;

        }

        // Keeps the query well formed: "page?x=1" becomes "page?x=1&usertoken=T", while "page"
        // becomes "page?usertoken=T".
        if (url.contains("?")) {
            url += "&usertoken=" + usertoken;
        } else {
            url += "?usertoken=" + usertoken;
        }

        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Vamos alterar a cor da área da status bar
            Window window = AppLinkActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Needs a non-null config. Both callers of setupView reach it only after config has
            // been set.
            window.setStatusBarColor(Util.getColor(config.ccornav));
        }

        AppBarLayout app_bar_layout = findViewById(R.id.app_bar);
        app_bar_layout.setBackgroundColor(Util.getColor(config.ccornav));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow goes through onBackPressed, so it walks the WebView history before leaving
        // the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle(title);

        // WebView
        mWebView = findViewById(R.id.web_view_app_link);
        mProgressView = findViewById(R.id.progress_app_link);

        if (bgWebView != null && !bgWebView.isEmpty()) {
            mWebView.setBackgroundColor(Util.getColor(bgWebView));
        }

        // Installs the clients and the JavaScript bridge before the first loadUrl, so the first
        // page already sees them.
        initWebView();

        // Without a connection nothing is loaded and no loading dialog appears, so the WebView
        // stays blank.
        if(Util.isConnectingToInternet(this)) {
            Log.i("APP_LINK", "Loading url: " + url);
            presentLoading();
            mWebView.loadUrl(url);
        }
    }

    private void presentLoading() {

        // Each call builds a new dialog and overwrites the field, so only the latest dialog can be
        // closed through it.
        dialogLoading = new AlertDialog.Builder(AppLinkActivity.this)
                .setView(R.layout.dialog_loading)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d("LOADING", "CANCELED");
                        dialogLoading.cancel();
                    }
                })
                .create();

        // A title-less window with a transparent background leaves only the dialog_loading layout
        // visible.
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogLoading.show();
    }

    /**
     * The null check covers calls made before any loading dialog was created.
     */
    private void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMITION: {
                // Expects exactly two results, fine then coarse, in the order requested by the
                // chrome client. Any other length, including an empty result from an interrupted
                // request, refuses location to the page.
                if (grantResults.length > 0 && (grantResults.length == 2)) {
                    boolean fineDenied = (grantResults[0] != PackageManager.PERMISSION_GRANTED);
                    boolean coarseDenied = (grantResults[1] != PackageManager.PERMISSION_GRANTED);
                    if (mGeolocationCallback != null) {
                        // The page gets location if either permission was granted: [GRANTED,
                        // DENIED] gives fineDenied false, so allow is true. Retain true makes
                        // WebView keep this answer for the origin.
                        mGeolocationCallback.invoke(mGeolocationRequestOrigin, !fineDenied || !coarseDenied, true);
                    }
                } else {
                    if (mGeolocationCallback!=null) {
                        mGeolocationCallback.invoke(mGeolocationRequestOrigin, false, true);
                    }
                }
                return;
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void initWebView () {
        // The chrome client handles full-screen video views and geolocation prompts.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The same activity is exposed under two names, so page scripts may call either
        // Android.x() or App.x(). Only methods marked @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(this, "Android");
        mWebView.addJavascriptInterface(this, "App");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Rebuilds the options menu on every page start, finish and error. This re-runs
                // onCreateOptionsMenu, which adds the action again and reloads its icon.
                AppLinkActivity.this.invalidateOptionsMenu();
            }


            @SuppressLint("StaticFieldLeak")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Three routes follow, and each returns true, so the WebView never loads the
                // request on its own.
                String query = Uri.parse(url).getQuery();
                // Links whose query contains "__ext__" open in an external app, with every query
                // part containing "__ext__" removed.
                if(query != null && query.contains("__ext__")) {
                    // Rebuilds the query: "page?a=1&__ext__=1&b=2" gives newUrl "page" and the
                    // parts a=1, __ext__=1, b=2. The first kept part gets "?" and later ones "&",
                    // giving "page?a=1&b=2". If "__ext__" is the only part, no query remains.
                    String newUrl = url.split("\\?")[0];
                    String [] query_parts = query.split("&");
                    String query_formatted = "";
                    for(String part : query_parts) {
                        if(!part.contains("__ext__")) {
                            if(query_formatted.length() > 0) {
                                query_formatted += ("&" + part);
                            } else {
                                query_formatted += ("?" + part);
                            }
                        }
                    }
                    newUrl += query_formatted;
                    Log.d("WEBVIEW", "Rewriting url " + url + " -> " + newUrl);
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    mWebView.loadUrl(url);
                } else {
                    // another site opens outside: the page's bridge stays with the site the app opened
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLinkActivity.this.invalidateOptionsMenu();
                // The loading dialog closes on finish or on error, whichever comes first.
                if (dialogLoading!=null) {
                    dialogLoading.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload of onReceivedError, with a request argument, is only delivered on
                // API 23 and later.
                AppLinkActivity.this.invalidateOptionsMenu();
                if (dialogLoading!=null){
                    dialogLoading.cancel();
                }
            }
        });

        // Clears the cache, including disk files because of true, and the back history, so each
        // opening starts fresh.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

    }


    /**
     * Calls the page's global onAppLoading function. evaluateJavascript has to run on the main
     * thread, hence the post, and its result is ignored.
     */
    private void notifyJSAppLoading() {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(AppLinkActivity.class.getSimpleName(), "calljs: onAppLoading()");
                mWebView.evaluateJavascript("onAppLoading();", null);
            }
        });
    }

    /**
     * Same pattern as notifyJSAppLoading, calling the page's global onAppReady function.
     */
    private void notifyJSAppReady() {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(AppLinkActivity.class.getSimpleName(), "calljs: onAppReady()");
                mWebView.evaluateJavascript("onAppReady();", null);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void dialogTryAgain() {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_not_internet_try_again, null, false);

        dialogTryAgain = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(true)
                .create();

        view.findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isConnectingToInternet(AppLinkActivity.this)) {
                    mWebView.loadUrl(url);
                    dialogTryAgain.dismiss();
                }
            }
        });

        dialogTryAgain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTryAgain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTryAgain.show();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (defaultBehavior){
            super.onBackPressed();
        } else {
            Intent intent = new Intent(getBaseContext(), SplashActivity.class);
            // NEW_TASK combined with CLEAR_TASK finishes every activity in the task, this one
            // included, so the splash screen starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Holds the full-screen view WebView hands over, plus the window state to restore when it goes
     * away. It also answers geolocation prompts through the activity's permission flow.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private FrameLayout mFullScreenView;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyWebChromeClient() {}

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.e("__D__", "onShowCustomView");

            // A second show request while a view is already up hides the current view and ignores
            // the new one.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }

            this.mCustomView = view;
            // The UI flags and orientation saved here are restored in onHideCustomView.
            this.mOriginalSystemUiVisibility = AppLinkActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = AppLinkActivity.this.getRequestedOrientation();

            this.mCustomViewCallback = callback;
            ((FrameLayout) AppLinkActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive flags hide the status and navigation bars while the custom view covers the
            // decor view.
            AppLinkActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        @Override
        public void onHideCustomView() {
            Log.e("__D__", "onHIDECustomView");
            ((FrameLayout) AppLinkActivity.this.getWindow().getDecorView()).removeView(mCustomView);
            this.mCustomView = null;
            AppLinkActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            AppLinkActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            // Tells WebView the custom view was removed, then drops the callback so the next show
            // starts clean.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Any earlier pending request is dropped before a new one may be stored.
            mGeolocationRequestOrigin = null;
            mGeolocationCallback = null;
            // The system dialog is only needed when neither permission is held. If either is
            // granted, the else branch allows the page at once.
            if (ContextCompat.checkSelfPermission(AppLinkActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(AppLinkActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // When the user has refused before, a rationale dialog comes first. The origin and
                // callback are stored, and the request sent, only after its button is pressed.
                if (ActivityCompat.shouldShowRequestPermissionRationale(AppLinkActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(AppLinkActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Show an expanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    new AlertDialog.Builder(AppLinkActivity.this)
                            .setMessage(R.string.permission_location_rationale)
                            .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mGeolocationRequestOrigin = origin;
                                    mGeolocationCallback = callback;
                                    ActivityCompat.requestPermissions(AppLinkActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                            REQUEST_LOCATION_PERMITION);

                                }
                            })
                            .show();
                } else {
                    mGeolocationRequestOrigin = origin;
                    mGeolocationCallback = callback;
                    ActivityCompat.requestPermissions(AppLinkActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_LOCATION_PERMITION);
                }
            } else {
                // Retain false, so WebView asks again on the next request from this origin.
                callback.invoke(origin, true, false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The extra toolbar action appears only when the menu entry has both a name and an icon.
        // Id 1 is what onOptionsItemSelected matches.
        if (cmenu != null && !cmenu.mvname.isEmpty() && !cmenu.mvicon.isEmpty()) {
            menuItem = menu.add(Menu.NONE, 1, 200, cmenu.mvname);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            loadMenuItemIcon();
        }
        return true;
    }

    private void loadMenuItemIcon() {
        // The target is kept in menuItemTarget so the activity holds a reference to it while
        // Picasso loads. A failed load leaves the item without an icon.
        Picasso.with(this)
                .load(cmenu.mvicon)
                .into(menuItemTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // menuItem points at the latest item added, because each menu rebuild
                        // creates a new one.
                        menuItem.setIcon(new BitmapDrawable(getResources(), bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the custom action is handled here, but every item returns true.
        if (item.getItemId() == 1) {
            String usertoken = FirebaseInstanceId.getInstance().getToken();
            String regionUrl = cmenu.mvurl;

            // Same token-appending rule as in setupView.
            if (regionUrl.contains("?")) {
                regionUrl += "&usertoken=" + usertoken;
            } else {
                regionUrl += "?usertoken=" + usertoken;
            }

            // mvtype picks the target: "applink" loads in this WebView when online, "weblink"
            // opens an external app, and "radio" acts as the back button. Any other non-empty
            // value does nothing, and an empty type opens externally.
            if (!cmenu.mvtype.isEmpty()) {
                if (cmenu.mvtype.equals("applink")) {
                    if (Util.isConnectingToInternet(this)) {
                        mWebView.loadUrl(regionUrl);
                    }
                } else if (cmenu.mvtype.equals("weblink")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(regionUrl)));
                } else if (cmenu.mvtype.equals("radio")) {
                    onBackPressed();
                }
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(regionUrl)));
            }
        }
        return true;
    }

    /**
     * ===========================================================================
     * Configurações para o player de áudio.
     */

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting is asynchronous. Until onConnected registers a controller, isPlaying returns
        // false and prepareAndPlay and pauseRadio do nothing.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        // Pairs with the connect in onStart.
        mMediaBrowser.disconnect();
        if (eBookTask!=null) {
            eBookTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns false when no controller has been registered yet.
     */
    private boolean isPlaying() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        return (controller != null && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * Starts the stream at config.str and passes the launch extras as the prepare bundle. It
     * returns quietly before the browser has connected.
     */
    private void prepareAndPlay() {
        if (MediaControllerCompat.getMediaController(AppLinkActivity.this) == null) {
            return;
        }
        MediaControllerCompat.getMediaController(AppLinkActivity.this).getTransportControls().prepareFromUri(Uri.parse(config.str), getIntent().getExtras());
        MediaControllerCompat.getMediaController(AppLinkActivity.this).getTransportControls().play();
    }

    /**
     * Called from the page on a WebView background thread, so the work is posted to the main
     * thread. Play starts only when nothing is playing, so repeated calls do not restart the
     * stream.
     */
    @JavascriptInterface
    public void playRadio() {
        Log.d("[AppLinkActivity]", "playRadio() called!");

        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!isPlaying()) {
                    Log.d("[AppLinkActivity]", "is not playing! starting...");
                    prepareAndPlay();
                } else {
                    Log.d("[AppLinkActivity]", "still playing...");
                }
            }
        });
    }

    /**
     * Stops playback through the transport controls rather than pausing it. Nothing happens before
     * the browser connects.
     */
    @JavascriptInterface
    public void pauseRadio() {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (MediaControllerCompat.getMediaController(AppLinkActivity.this) != null) {
                    MediaControllerCompat.getMediaController(AppLinkActivity.this).getTransportControls().stop();
                }
            }
        });
    }

    /**
     * Answers the page synchronously. The check runs on the main thread while this bridge thread
     * polls every millisecond until isReady is set, so the page's call waits as long as the main
     * thread is busy.
     */
    @JavascriptInterface
    public boolean isRadioPlaying() {
        Log.d("WebViewActivity", "isRadioPlaying()...");
        final AtomicBoolean jsResult = new AtomicBoolean(false);
        final AtomicBoolean isReady = new AtomicBoolean(false);

        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                jsResult.set(isPlaying());
                isReady.set(true);
            }
        });

        // An interrupt is only logged, and the loop keeps waiting.
        while (!isReady.get()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.d("WebViewActivity", "isRadioPlaying()...done: " + jsResult.get());
        return jsResult.get();
    }

    @JavascriptInterface
    public void setRadioVolume(final int volume) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clamps the value to 0..100, then scales it to the stream's steps with
                // truncation. 150 becomes 100, and 50 with a max of 15 gives 7.5, stored as 7.
                int sanitized_volume = volume < 0 ? 0 : (volume > 100 ? 100 : volume);
                // Calculate sanitized volume
                sanitized_volume = (int) (sanitized_volume / 100.0 * getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                Log.d(AppLinkActivity.class.getSimpleName(), "Volume: " + volume);
                Log.d(AppLinkActivity.class.getSimpleName(), "Sanitized Volume: " + sanitized_volume);

                // Flags 0 means no volume panel and no sound on change.
                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, sanitized_volume, 0);
            }
        });
    }

    @JavascriptInterface
    public void incRadioVolume(final int vol) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Non-positive values are ignored. The volume rises by vol raw steps, not percent,
                // capped at the max: current 10, vol 8 and max 15 give 15.
                if(vol <= 0) return;

                int max_volume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int current_volume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int final_volume = current_volume + vol <= max_volume ? current_volume + vol : max_volume;

                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, final_volume,0);
            }
        });
    }

    @JavascriptInterface
    public void decRadioVolume(final int vol) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The volume drops by vol steps, with max_volume used here as the floor of 0:
                // current 3 and vol 5 give 0.
                if(vol <= 0) return;
                int max_volume = 0;
                int current_volume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int final_volume = current_volume - vol >= max_volume ? current_volume - vol : max_volume;

                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, final_volume, 0);
            }
        });
    }

    @JavascriptInterface
    public void shareText(final String text) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Opens a share chooser holding the page's plain text, titled with the s_share_app
                // string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.s_share_app)));
            }
        });
    }

    @JavascriptInterface
    public void dismiss() {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * ===========================================================================
     * Callbacks para o player de radio.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        // Builds a controller from the service's session token and registers it with the activity,
        // where isPlaying, prepareAndPlay and pauseRadio look it up.
        @Override
        public void onConnected() {
            MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();
            MediaControllerCompat mediaController = null;
            try {
                mediaController = new MediaControllerCompat(AppLinkActivity.this, token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            MediaControllerCompat.setMediaController(AppLinkActivity.this, mediaController);
            MediaControllerCompat.getMediaController(AppLinkActivity.this).getPlaybackState();
        }
    };

}
