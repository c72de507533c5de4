/*
 * Hosts a web page as the app's main screen and surrounds it with a native side drawer, a bottom
 * menu bar, background layers and control of the streaming service. onCreate loads the stored
 * Config asynchronously, and its callback styles the screen, loads the home page, builds the
 * bottom menu from a second query and enables the drawer. The page drives the native side through
 * the JavaScript bridge methods at the end. Each bridge method posts its work to the main looper,
 * because the WebView calls them off the UI thread. Playback goes through a MediaControllerCompat
 * that exists only while the MediaBrowserCompat is connected between onStart and onStop.
 */
package br.com.cymeto.radio.radio012news.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.adapters.BottomMenuRVAdapter;
import br.com.cymeto.radio.radio012news.custom.AdvanceDrawerLayout;
import br.com.cymeto.radio.radio012news.custom.MediaPlayerView;
import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.database.tasks.CmenuTask;
import br.com.cymeto.radio.radio012news.database.tasks.ConfigTask;
import br.com.cymeto.radio.radio012news.enums.Method;
import br.com.cymeto.radio.radio012news.fragments.DrawerFragment;
import br.com.cymeto.radio.radio012news.interfaces.CallbackTask;
import br.com.cymeto.radio.radio012news.interfaces.PermissionCallback;
import br.com.cymeto.radio.radio012news.services.StreamingService;
import br.com.cymeto.radio.radio012news.util.AlertDialogManager;
import br.com.cymeto.radio.radio012news.util.FilesManager;
import br.com.cymeto.radio.radio012news.util.FitLinearLayout;
import br.com.cymeto.radio.radio012news.util.PermissionUtils;
import br.com.cymeto.radio.radio012news.util.RemoteImageView;
import br.com.cymeto.radio.radio012news.util.Util;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebViewActivity extends AppCompatActivity
        implements DrawerFragment.OnDrawerLeftActionListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionCallback,
        BottomMenuRVAdapter.OnItemClickedListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Key of a boolean intent extra. When it is true, pressing back with no web history finishes
     * the activity instead of showing the exit dialog; openRadio sets it on the intent it sends.
     */
    private final static String DismissibleKey = "dismissible";

    private WebView mWebView;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private RemoteImageView mBackgroundImageView;
    private View mBackgroundColorView;
    private View mBottomBackgroundView;
    private RecyclerView rvBottom;
    private List<Object> mList;
    private BottomMenuRVAdapter mAdapter;
    private AdvanceDrawerLayout mDrawerLayout;
    private MediaPlayerView mBackgroundVideoView;
    private AudioManager mAudioManager;
    private DrawerFragment drawerFragment;
    private NavigationView mNavigationView;
    private FilesManager filesManager;
    /**
     * Bitmaps keyed by file name that saveOnlyImages writes to storage once saving is allowed.
     */
    private Map<String, Bitmap> images;
    private Bitmap playControl, stopControl;

    private Config config;

    /**
     * Set to true by bindViews once the Config callback has run; the permission callbacks check it
     * before saving images.
     */
    private boolean configured = false;
    private final ArrayList<String> permissions = new ArrayList<>();
    private PermissionUtils permissionUtils;

    /**
     * True once storage access is granted. It is pushed to the bottom adapter and the drawer
     * fragment so their items know whether they may write files.
     */
    private boolean canSave = false;
    /**
     * Featured menu items kept from the last query, so the bottom bar can be rebuilt after a
     * permission grant.
     */
    private List<Cmenu> bCmenus;

    private AlertDialog dialogTryAgain;

    /**
     * Drawer edge used by every open, close and isDrawerOpen call. It starts at START and becomes
     * END when the config puts the side menu on the right.
     */
    private int menuGravity;

    /**
     * Routes navigation: pages on the same host stay in the WebView, while other hosts and links
     * flagged with __ext__ go to an outside viewer. Each load event also rebuilds the options
     * menu.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewActivity.this.invalidateOptionsMenu();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // shouldOverrideUrlLoading always returns true, so the WebView never navigates by
            // itself; the same-host branch reloads through mWebView.loadUrl instead.
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            // The flag may appear anywhere in the query. A plain substring check also matches a
            // parameter whose name merely contains __ext__.
            if(query==null || !query.contains("__ext__")){
                // Compares the target host with the host of the page now shown. Links between two
                // pages of the same site keep the JavaScript bridge inside the app.
                if(TextUtils.equals(uri.getHost(), Uri.parse(view.getUrl()).getHost())){
                    // just load on webview
                    Log.d("[WebViewActivity]","opening on webview: " + url + " -> " + url);
                    mWebView.loadUrl(url);
                }else{
                    // another site opens outside: the page's bridge stays with the home's own site
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }else{
                // call external browser
                String _url = url.split("\\?")[0];
                // Rebuilds the query without any __ext__ parameter, putting ? before the first
                // kept one and & between the others. For example, page?a=1&__ext__=1&b=2 becomes
                // page?a=1&b=2, and page?__ext__=1 becomes page with no query.
                String newQuery="";
                for(String param : query.split("&")){
                    if(!param.contains("__ext__")){
                        if(newQuery.length()>0){
                            newQuery+="&";
                        }else{
                            newQuery+="?";
                        }
                        newQuery+=param;
                    }
                }
                String externalUrl=_url+newQuery;
                Log.d("[WebViewActivity]","opening external: " + url + " -> " + externalUrl);
                Context c = view.getContext();
                c.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(externalUrl)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewActivity.this.invalidateOptionsMenu();
        }

        // Only a failure of the main document opens the retry dialog; failed images or scripts are
        // ignored.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(request.isForMainFrame())
                dialogTryAgain();
            WebViewActivity.this.invalidateOptionsMenu();
        }
    };

    /**
     * Answers the update dialog from checkForUpdate. The positive button opens the store or
     * download link from the config; the negative button only logs.
     */
    DialogInterface.OnClickListener updateDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.cverlink));
                    startActivity(intent);

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    Log.d("SHOULD UPDATE?", "NO");
                    break;
            }
        }
    };
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Pending geolocation answer for the page. It is stored while the runtime location permission
     * is being requested and consumed in onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback mGeolocationCallback;
    private String mGeolocationRequestOrigin;
    /**
     * Request code that lets onRequestPermissionsResult tell the location request apart from the
     * storage requests handled by PermissionUtils.
     */
    private static final int REQUEST_LOCATION_PERMITION=6001;

    /**
     * initView and setupRVMenuItems must run before the Config callback, which uses the views and
     * the adapter they set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_webview);

        menuGravity = Gravity.START;

        initView();

        setupRVMenuItems();

        filesManager = new FilesManager(this);
        images = new HashMap<>();

        // The same view is held in mNavigationView. This local is captured by the callback to set
        // the menu background.
        final NavigationView navView = findViewById(R.id.left_drawer_fragment);


        // Bind view
        new ConfigTask(Database.getAppDatabase(getApplicationContext()))
                .setCalkback(new CallbackTask() {
                    // With one or two Config rows, the first one is used. The order of the calls
                    // below matters: bindViews hides both background layers first, then
                    // setBackground shows the one the config asks for.
                    @Override
                    public void onResult(Object result) {
                        List<Config> configs = (List<Config>) result;
                        if(!configs.isEmpty() && configs.size() == 1){
                            config = configs.get(0);
                        }else if(!configs.isEmpty() && configs.size() == 2){
                            config = configs.get(0);
                        }

                        bindViews();
                        setStatusBarColor();
                        setBackground();
                        configBottomButtons();

                        Log.d("[WebViewActivity]","loading url: " + config.cpghomelink);
                        mWebView.loadUrl(config.cpghomelink);

                        // Side menu position and style come from string values in the config. Only
                        // "right" moves the drawer, and the menu style is chosen from "reveal",
                        // "push" or, failing both, the default overlay.
                        if(config.sidemenupos.equals("right"))
                            menuGravity = GravityCompat.END;

                        // The NavigationView's layout gravity must match menuGravity, or
                        // DrawerLayout would not treat it as the drawer for that edge.
                        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mNavigationView.getLayoutParams();
                        params.gravity = menuGravity;
                        mNavigationView.setLayoutParams(params);

                        // Reveal style: the content keeps full scale and is raised with elevation
                        // 30, while the scrim and the menu background are cleared. The menu color
                        // is painted on the DrawerLayout itself, so the menu seems to sit behind
                        // the content.
                        if(config.sidemenustyle.equals("reveal")){
                            mDrawerLayout.setViewScale(menuGravity, 1f);
                            mDrawerLayout.setViewElevation(menuGravity, 30);
                            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
                            navView.setBackgroundColor(Color.TRANSPARENT);
                            mDrawerLayout.setBackgroundColor(Util.getColor(config.ccormenu));
                        }else if(config.sidemenustyle.equals("push")){
                            // adjust view
                            //push the background
                            mDrawerLayout.useCustomBehavior(menuGravity);
                            navView.setBackgroundColor(Util.getColor(config.ccormenu));
                        }else{
                            // use default overlay
                            navView.setBackgroundColor(Util.getColor(config.ccormenu));
                        }

                        // Adds the drawer fragment and unlocks the drawer. This runs only after
                        // the config has set menuGravity and the style.
                        enableDrawer();

                    }
                })
                .execute(Method.GET_ALL);

        // enableDrawer, called later from the Config callback, calls syncState on this toggle. The
        // toggle is also a drawer listener, used here to pin the menu during a slide.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
                R.string.radio_app_name,
                R.string.radio_app_name){
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                /*
                // support for reveal menu
                 */
                if(config.sidemenustyle.equals("reveal")){
                    // In reveal mode the menu is pushed below the content on the Z axis and pinned
                    // to its edge. On the right, x is the parent width minus the menu width; for
                    // example, 1080 and 800 give 280.
                    ViewCompat.setTranslationZ(mNavigationView, -1);

                    if(config.sidemenupos.equals("right"))
                        mNavigationView.setX((mBackgroundColorView.getWidth() - mNavigationView.getWidth()));
                    else
                        mNavigationView.setX(0);

                }
            }
        };
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);


        // Subscribes to two push topics: one named after the package, and one fixed version topic.
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        FirebaseMessaging.getInstance().subscribeToTopic("ver-1.0.2");

        /*
        Connecting To Streaming Service
         */
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, StreamingService.class), mConnectionCallback, null);

    }

    /**
     * Colors the status bar from the config on API 21 and above; older devices keep the theme
     * color.
     */
    private void setStatusBarColor(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = getWindow();

// let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(Util.getColor(config.ccortop));
        }
    }

    /**
     * Stops the stream when the activity is destroyed, but only if a media controller is
     * registered at that moment.
     */
    @Override
    protected void onDestroy() {
        if(MediaControllerCompat.getMediaController(WebViewActivity.this) != null)
            MediaControllerCompat.getMediaController(WebViewActivity.this).getTransportControls().stop();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Full storage grant: creates a new FilesManager, spreads canSave to the adapter and the
     * drawer, saves cached images if the config is loaded, then rebuilds the bottom bar so its
     * items are bound again with saving enabled.
     */
    @Override
    public void PermissionGranted() {
        filesManager = new FilesManager(this);
        canSave = true;

        if(mAdapter!=null)
            mAdapter.setCanSave(canSave);

        if(drawerFragment!=null)
            drawerFragment.setCanSave(canSave);
        
        if(configured){
            saveOnlyImages();
        }
        // populateItems only appends, so the old items are removed first to avoid doubles.
        if(bCmenus!=null && !bCmenus.isEmpty() && mAdapter!=null){
            clearItems();
            populateItems(bCmenus);
        }
    }

    /**
     * Empties the list from the end and reports each removal to the adapter, which was built with
     * this list. Positions of the items still left never shift during the loop.
     */
    private void clearItems(){
        while(mList.size() > 0){
            int i = mList.size() - 1;
            mList.remove(i);
            mAdapter.notifyItemRemoved(i);
        }
    }

    /**
     * If both storage permissions turn out to be held anyway, this acts like PermissionGranted. In
     * every case it then shows the explanation dialog, whose button asks again with request code
     * 1.
     */
    @Override
    public void PartialPermissionGranted() {
        if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            filesManager = new FilesManager(this);
            canSave = true;

            if(mAdapter!=null)
                mAdapter.setCanSave(canSave);

            if(drawerFragment!=null)
                drawerFragment.setCanSave(canSave);
            
            if(configured){
                saveOnlyImages();
            }
            if(bCmenus!=null && !bCmenus.isEmpty() && mAdapter!=null){
                clearItems();
                populateItems(bCmenus);
            }
        }
        AlertDialogManager.showDialog(this, R.string.s_message_show_read_need, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(permissionUtils!=null)
                    permissionUtils.checkPermissions(permissions, getString(R.string.s_message_permissions), 1);
            }
        });
    }

    @Override
    public void PermissionDenied() {
        AlertDialogManager.showDialog(this, R.string.s_message_show_read_need, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(permissionUtils!=null)
                    permissionUtils.checkPermissions(permissions, getString(R.string.s_message_permissions), 1);
            }
        });
    }

    /**
     * Storage results go to PermissionUtils, which calls one of the three callbacks above. The
     * location result is handled here for the page that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(permissionUtils!=null)
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_LOCATION_PERMITION && mGeolocationCallback != null){
            boolean granted = false;
            // Location counts as granted if any requested permission was granted. For example,
            // fine denied and coarse granted gives true. The final true asks the WebView to
            // remember the answer for that origin.
            for(int result : grantResults) granted |= result == PackageManager.PERMISSION_GRANTED;
            mGeolocationCallback.invoke(mGeolocationRequestOrigin, granted, true);
        }
    }

    /**
     * Back is handled in this order: close the open drawer, then go back in web history, then
     * finish (when dismissible) or show the exit dialog.
     */
    @Override
    public void onBackPressed() {
        boolean dismissble = false;
        // An intent with no extras throws NullPointerException here; it is caught, so dismissible
        // stays false.
        try {
            dismissble = getIntent().getExtras().getBoolean(DismissibleKey);
        }catch(NullPointerException npe){
            
        }
        if(mDrawerLayout.isDrawerOpen(menuGravity)){
            mDrawerLayout.closeDrawer(menuGravity);
        }else{
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }else{
                if(dismissble){
                    finish();
                }else{
                    exitDialog();
                }
            }
        }
    }

    /**
     * Offers only minimize and cancel. The activity is never finished from here, and the stream
     * keeps its state.
     */
    public void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.radio_app_name);
        builder.setMessage(getResources().getString(R.string.message));
        builder.setNegativeButton(getResources().getString(R.string.minimize), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                minimizeApp();
            }
        });

        builder.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Sends the user to the home screen with a launcher intent, so this task goes to the
     * background and is not finished.
     */
    public void minimizeApp() {
        Intent minimize = new Intent(Intent.ACTION_MAIN);
        minimize.addCategory(Intent.CATEGORY_HOME);
        minimize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(minimize);
    }

    /**
     * Builds a new modal dialog for each main-frame error. It cannot be cancelled, and it closes
     * only when a retry finds a connection and reloads the home page.
     */
    @SuppressLint("InflateParams")
    private void dialogTryAgain() {
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_not_internet_try_again, null, false);
        // The dialog is kept in a field so the click listener can dismiss it.
        dialogTryAgain = new AlertDialog.Builder(WebViewActivity.this).setView(viewInflated).setCancelable(false).create();

        viewInflated.findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnectingToInternet(WebViewActivity.this)) {
                    mWebView.loadUrl(config.cpghomelink);
                    dialogTryAgain.dismiss();
                }
            }
        });
        dialogTryAgain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTryAgain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTryAgain.show();
    }

    /**
     * Finds the views and prepares the WebView with a transparent background, so the native
     * background layers show through the page.
     */
    private void initView() {
        mBackgroundVideoView = findViewById(R.id.video_background);
        mWebView = findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The same object is exposed under two JavaScript names, so page scripts can call the
        // bridge methods through either name.
        mWebView.addJavascriptInterface(this, "Android");
        mWebView.addJavascriptInterface(this, "App");
        mBackgroundImageView = findViewById(R.id.image_background);
        mBackgroundColorView = findViewById(R.id.bg_color);
        mDrawerLayout = findViewById(R.id.dl_home);
        mNavigationView = findViewById(R.id.left_drawer_fragment);
        mBottomBackgroundView = findViewById(R.id.bg_bottom);
        rvBottom = findViewById(R.id.rv_bottom_menu_items);
    }

    /**
     * The bottom bar is a horizontal list, and FitLinearLayout sets its layout. The adapter is
     * created empty and filled later by populateItems.
     */
    private void setupRVMenuItems(){

        mList = new ArrayList<>();

        FitLinearLayout fitLinearLayout = new FitLinearLayout(this, RecyclerView.HORIZONTAL, false);


        rvBottom.setHasFixedSize(true);
        rvBottom.setLayoutManager(fitLinearLayout);

        mAdapter = new BottomMenuRVAdapter(mList, this);
        mAdapter.setListener(this);

        rvBottom.setAdapter(mAdapter);

    }

    /**
     * Appends items and fades the bar's background in over 150 ms if it is not visible. With a
     * null or empty list it fades the background out and sets it GONE when the animation ends.
     */
    private void populateItems(List<Cmenu> cmenus){

        // The adapter gets the current canSave value before any item is bound.
        mAdapter.setCanSave(canSave);

        if(cmenus!=null && cmenus.size() > 0){

            if(mBottomBackgroundView.getVisibility() != View.VISIBLE){

                mBottomBackgroundView.setVisibility(View.VISIBLE);

                ObjectAnimator.ofFloat(mBottomBackgroundView, "alpha", 0f, 1f).setDuration(150).start();
            }


            for (Cmenu cmenu : cmenus){

                mAdapter.addItem(cmenu);
            }
        }else{

            // Setting GONE in onAnimationEnd lets the fade finish before the view stops taking
            // layout space.
            if(mBottomBackgroundView.getVisibility() != View.GONE){

                ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomBackgroundView, "alpha", 1f, 0f).setDuration(150);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mBottomBackgroundView.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }

        }

    }

    /**
     * A background color is applied if one is set. Video wins over image, and whichever layer is
     * not used is cleared. These calls post to the main looper, so they take effect after the
     * current callback returns.
     */
    private void setBackground() {
        if (config.ccorbg != null && !config.ccorbg.isEmpty())
            mBackgroundColorView.setBackgroundColor(Util.getColor(config.ccorbg));

        Log.d("[WebViewActivity]","config.cmbgvideo = " + config.cmbgvideo);
        if (config.cmbgvideo != null && !config.cmbgvideo.isEmpty()) {
            setBackgroundVideo(config.cmbgvideo);
            clearBackgroundImage();
        } else if (config.cbgimg != null && !config.cbgimg.isEmpty()) {
            setBackgroundImage(config.cbgimg);
            clearBackgroundVideo();
        } else {
            clearBackgroundImage();
            clearBackgroundVideo();
        }
    }

    /**
     * Loads the menu rows and keeps only those with mfeatured equal to 1 for the bottom bar. The
     * bar's color is set at once, before the query returns.
     */
    private void configBottomButtons() {
        new CmenuTask(Database.getAppDatabase(getApplicationContext()))
                .setCallback(new CallbackTask() {
                    @Override
                    public void onResult(Object result) {
                        List<Cmenu> cmenus = (List<Cmenu>) result;
                        List<Cmenu> allBottomMenu = new ArrayList<>();
                        if(cmenus!=null && cmenus.size()>0) {
                            for (Cmenu cmenu : cmenus){
                                if(cmenu.mfeatured == 1){
                                    // bottom menu
                                    allBottomMenu.add(cmenu);
                                }
                            }
                        }
                        // The list is kept even when empty, so a later permission grant rebuilds
                        // the bar from the same data.
                        bCmenus = allBottomMenu;
                        populateItems(allBottomMenu);
                    }
                })
                .execute(Method.GET);

        mBottomBackgroundView.setBackgroundColor(Util.getColor(config.ccordest));

    }

    /**
     * Runs the action of a tapped drawer or bottom item. An mtype outside the five cases does
     * nothing.
     */
    private void handlerMenuOption(Cmenu cmenu){
        // A non-zero mastop stops the stream first, and only if it is playing at that moment.
        if(cmenu.mastop != 0){
            // Check If is Playing and stop if true
            if(MediaControllerCompat.getMediaController(WebViewActivity.this).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING){
                MediaControllerCompat.getMediaController(WebViewActivity.this).getTransportControls().stop();
            }
        }

        switch (cmenu.mtype){
            case "weblink":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cmenu.murl)));
                break;
            case "applink":
                Intent intent = new Intent(WebViewActivity.this, AppLinkActivity.class);
                intent.putExtra("default_behavior", true);
                intent.putExtra("cmenu", cmenu);
                intent.putExtra("config", config);
                startActivity(intent);
                break;
            case "news":
                // The news entry opens AppLinkActivity with only the default_behavior flag,
                // without the menu item or the config.
                Intent intentNews = new Intent(WebViewActivity.this, AppLinkActivity.class);
                intentNews.putExtra("default_behavior", true);
                startActivity(intentNews);
                break;
            case "share":
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, cmenu.mdesc);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.s_share_app)));
                break;
            case "menu":
                mDrawerLayout.openDrawer(menuGravity);
                break;
        }
    }

    /**
     * Adds a DrawerFragment whose can-save argument is canSave at this moment; later changes reach
     * it through setCanSave. The drawer is then unlocked on the configured edge.
     */
    private void enableDrawer() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        drawerFragment = new DrawerFragment();
        Bundle args = new Bundle();
        args.putBoolean("can-save", canSave);
        drawerFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.left_drawer_fragment, drawerFragment).commit();

        mDrawerLayout.setDrawerLockMode(AdvanceDrawerLayout.LOCK_MODE_UNLOCKED, menuGravity);
        actionBarDrawerToggle.syncState();
    }

    private void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(menuGravity))
            mDrawerLayout.closeDrawer(menuGravity);
    }

    /**
     * A drawer item runs its action and then closes the drawer. Bottom bar taps, below, leave the
     * drawer as it is.
     */
    @Override
    public void onDrawerLeftAction(Cmenu item) {
        handlerMenuOption(item);
        closeDrawer();
    }

    @Override
    public void onItemClick(View view, Cmenu cMenu, int layoutPosition) {
        handlerMenuOption(cMenu);
    }

    /**
     * Returning false tells BottomNavigationView that no item selection is handled here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }


    /**
     * Marks the activity as configured before configureViews, so permission callbacks from now on
     * will save cached images.
     */
    private void bindViews() {
        configured = true;
        configureViews();
    }

    @SuppressLint("RtlHardcoded")
    private void configureViews() {

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Both background layers start hidden; setBackground, called next from the Config
        // callback, shows the one that is used.
        mBackgroundVideoView.setVisibility(View.INVISIBLE);
        mBackgroundImageView.setVisibility(View.INVISIBLE);

        // launch check for update in 3 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkForUpdate();
            }
        }, 3000);
    }

    /**
     * Does nothing if no config was loaded. Whether an update is needed comes from
     * Config.isUptodate; when it is false, the message text comes from the config.
     */
    private void checkForUpdate(){
        if(config==null)
            return;
        Log.i("UPDATE", "CurVersion: " + config.getCurrentVersion() + ", Available Version: " + config.cver);
        if(!config.isUptodate()) {

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(config.cvertxt)
                    .setPositiveButton("Sim", updateDialogListener)
                    .setNegativeButton("Não", updateDialogListener)
                    .create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogStyle;
            dialog.show();
        }
    }

    // Streaming Controls

    private boolean isPlaying() {
        // A missing controller, as before the media browser connects, counts as not playing.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(WebViewActivity.this);
        return (controller != null &&
                controller.getPlaybackState().getState() ==
                        PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * The media browser connects in onStart and disconnects in onStop, so a controller exists only
     * while the activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Makes the hardware volume keys control the music stream while this screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStop() {
        mMediaBrowser.disconnect();
        super.onStop();
    }

    // -----------» Service ----------------------------------------------------------

    private void prepareAndPlay() {
        // Does nothing until onConnected has registered a controller. It prepares the config's
        // stream address, passing this activity's intent extras to the service, and then starts
        // playback.
        if(MediaControllerCompat.getMediaController(WebViewActivity.this) == null)
            return;

        MediaControllerCompat.getMediaController(WebViewActivity.this).getTransportControls().prepareFromUri(Uri.parse(config.str), getIntent().getExtras());
        MediaControllerCompat.getMediaController(WebViewActivity.this).getTransportControls().play();

    }

    /**
     * Builds a controller from the service's session token and registers it with this activity, so
     * every MediaControllerCompat.getMediaController call here can find it.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();
            MediaControllerCompat mediaController = null;
            try {
                mediaController = new MediaControllerCompat(WebViewActivity.this, token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            MediaControllerCompat.setMediaController(WebViewActivity.this, mediaController);
            PlaybackStateCompat playbackState =  MediaControllerCompat.getMediaController(WebViewActivity.this).getPlaybackState();

            // Autoplay happens only if the session is idle or stopped, the config is loaded, and
            // play-on-start is set. Clearing the flag in memory keeps a later reconnect, after
            // onStop and onStart, from starting the stream again.
            if((playbackState.getState()==PlaybackStateCompat.STATE_NONE || playbackState.getState() == PlaybackStateCompat.STATE_STOPPED) && config!=null && config.cplayonstart) {
                prepareAndPlay();
                config.cplayonstart = false;
            }
        }

    };

    /**
     * Writes each cached bitmap through FilesManager under its map key; an empty map writes
     * nothing.
     */
    private void saveOnlyImages(){
        if(images.isEmpty())
            return;

        for(Map.Entry<String, Bitmap> entry : images.entrySet()){
            filesManager.saveImageFile(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Handles geolocation prompts from the page by asking for Android's location permission when
     * it is not already held.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // A new prompt drops any answer still pending, so only the latest origin and callback
            // are answered.
            mGeolocationRequestOrigin = null;
            mGeolocationCallback = null;

            // Either fine or coarse location is enough to allow the page at once, with the answer
            // remembered.
            if (ContextCompat.checkSelfPermission(WebViewActivity.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(WebViewActivity.this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                callback.invoke(origin, true, true);
            }else{
                // When the system says an explanation is due, the request is made only after the
                // user taps OK on the explanation dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Explain to the user why we need the location permission.
                    new AlertDialog.Builder(WebViewActivity.this).setMessage(R.string.permission_location_rationale)
                            .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mGeolocationRequestOrigin = origin;
                                    mGeolocationCallback = callback;
                                    // Request the permission
                                    ActivityCompat.requestPermissions(WebViewActivity.this,
                                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                            REQUEST_LOCATION_PERMITION);
                                }
                            }).show();
                } else {
                    // Request the permission. The result will be received in onRequestPermissionResult().
                    mGeolocationRequestOrigin = origin;
                    // Stored before the request, so onRequestPermissionsResult can answer this
                    // page.
                    mGeolocationCallback = callback;
                    ActivityCompat.requestPermissions(WebViewActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_LOCATION_PERMITION);
                }
            }
        }
    }

    ////////////////////////// JS //////////////////////////////
    @JavascriptInterface
    public void openMenu() {
        // Bridge methods are called on a WebView background thread, so view work is posted to the
        // main looper. The call returns to the page before the drawer opens.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer(menuGravity);
            }
        });
    }

    @JavascriptInterface
    public void closeMenu() {
        // Closing is skipped when the drawer is already closed.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(mDrawerLayout.isDrawerOpen(menuGravity)){
                    mDrawerLayout.closeDrawer(menuGravity);
                }
            }
        });
    }

    @JavascriptInterface
    public void playRadio(){
        // The playing check and the start both run on the main thread; if the stream is already
        // playing, nothing happens.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(!isPlaying()){
                    prepareAndPlay();
                }
            }
        });
    }

    @JavascriptInterface
    public void pauseRadio(){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The bridge's pause maps to stop on the transport controls, not pause.
                if(MediaControllerCompat.getMediaController(WebViewActivity.this) != null)
                    MediaControllerCompat.getMediaController(WebViewActivity.this).getTransportControls().stop();
            }
        });
    }

    /**
     * Unlike the other bridge methods, this one returns a value to the page, so the calling
     * background thread waits for the main thread's answer.
     */
    @JavascriptInterface
    public boolean isRadioPlaying(){
        Log.d("WebViewActivity","isRadioPlaying()...");
        // One flag carries the result and the other signals that it was written. The loop below
        // checks the second flag every millisecond until the posted task sets it.
        final AtomicBoolean jsResult = new AtomicBoolean(false);
        final AtomicBoolean isReady = new AtomicBoolean(false);
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                jsResult.set(isPlaying());
                isReady.set(true);
            }
        });
        // sync
        while (isReady.get() == false) {
            // An interrupt is printed and the loop keeps waiting until the result is ready.
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d("WebViewActivity","isRadioPlaying()...done: " + jsResult.get());
        return jsResult.get();
    }

    /**
     * Takes a volume in percent, from 0 to 100, and maps it onto the device's music stream scale.
     */
    @JavascriptInterface
    public void setRadioVolume(final int volume){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Values outside the range are clamped: -5 becomes 0 and 150 becomes 100.
                int _vol = volume;
                if(_vol<0)
                    _vol = 0;
                else if(_vol>100)
                    _vol = 100;
                // The result is rounded down. With a maximum of 15 steps, 50 percent gives 7.5,
                // stored as 7, and 100 percent gives 15.
                int sanitizedVolume = (int) (_vol/(double)100 * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                Log.d("[WebViewActivity]","Volume: " + volume);
                Log.d("[WebViewActivity]","Sanitized Volume: " + sanitizedVolume);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sanitizedVolume , 0);
            }
        });
    }

    /**
     * Unlike setRadioVolume, vol here counts device volume steps, not a percentage. The result is
     * capped at the stream maximum; for example, 12 plus 5 with a maximum of 15 gives 15.
     */
    @JavascriptInterface
    public void incRadioVolume(final int vol){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Zero or negative steps are ignored instead of lowering the volume.
                if(vol<=0)
                    return;
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int newVolume = currentVolume + vol;
                if(newVolume>maxVolume)
                    newVolume = maxVolume;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            }
        });
    }

    /**
     * Lowers the stream by vol device steps, stopping at 0; for example, 3 minus 5 gives 0. Zero
     * or negative steps do nothing.
     */
    @JavascriptInterface
    public void decRadioVolume(final int vol){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(vol<=0)
                    return;
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int newVolume = currentVolume - vol;
                if(newVolume<0)
                    newVolume = 0;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            }
        });
    }

    /**
     * Also called by setBackground with the config's video address. The view change itself runs on
     * the main looper.
     */
    @JavascriptInterface
    public void setBackgroundVideo(final String url){
        Log.d("[WebViewActivity]","setBackgroundVideo(" + url + ")");
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBackgroundVideoView.setBackgroundVideo(url);
            }
        });
    }

    @JavascriptInterface
    public void clearBackgroundVideo(){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBackgroundVideoView.clearBackgroundVideo();
            }
        });
    }

    /**
     * Shows the image layer again before loading, since clearBackgroundImage and configureViews
     * leave it INVISIBLE.
     */
    @JavascriptInterface
    public void setBackgroundImage(final String url){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBackgroundImageView.setVisibility(View.VISIBLE);
                mBackgroundImageView.setImageUrl(url);
            }
        });
    }

    /**
     * Only hides the image layer; the image it holds is left in place.
     */
    @JavascriptInterface
    public void clearBackgroundImage(){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBackgroundImageView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The color string is converted on the calling thread, and only the view update is posted.
     */
    @JavascriptInterface
    public void setBackgroundColor(final String colorValue){
        final int color = Util.getColor(colorValue);
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBackgroundColorView.setBackgroundColor(color);
            }
        });
    }

    /**
     * Opens the system share chooser with plain text from the page.
     */
    @JavascriptInterface
    public void shareText(final String text){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.s_share_app)));
            }
        });
    }

    /**
     * Opens a page from the web in AppLinkActivity by building an applink menu item from the given
     * values and passing it with the config.
     */
    @JavascriptInterface
    public void presentView(final String url,
                            final String title,
                            final String bgColor,
                            final String mvname,
                            final String mvicon,
                            final String mvurl,
                            final String mvtype){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Cmenu cMenu=new Cmenu("applink", "", title, url, title, 1, 0, "", 0, bgColor, true, mvname, mvicon, mvurl, mvtype);
                // mastop is set to zero after the item is built; this is the field
                // handlerMenuOption checks before stopping the stream.
                cMenu.mastop = 0;
                Intent intent = new Intent(WebViewActivity.this, AppLinkActivity.class);
                intent.putExtra("config", config);
                intent.putExtra("cmenu", cMenu);
                intent.putExtra("default_behavior", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs the same back logic as the hardware key on the main thread: it may close the drawer, go
     * back in web history, finish, or show the exit dialog.
     */
    @JavascriptInterface
    public void dismiss(){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    /**
     * Opens HomeActivity with the config and the dismissible flag set to true. With that flag, the
     * back key there finishes it once its web history is used up, returning to this screen.
     */
    @JavascriptInterface
    public void openRadio(){
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WebViewActivity.this, HomeActivity.class);
                intent.putExtra("config", config);
                intent.putExtra(DismissibleKey, true);
                startActivity(intent);
            }
        });
    }

}
