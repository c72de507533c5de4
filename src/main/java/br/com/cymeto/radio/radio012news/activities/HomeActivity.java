/*
 * Runs the radio app's home screen. A database task loads one or two stored Config rows: the first
 * is the current config and the second, if present, is the previous one. Once they arrive, the
 * screen is styled, the featured Cmenu rows fill a bottom bar, the side drawer's edge and motion
 * are set, and every configured image is loaded. An image is read from a local PNG when its URL
 * matches the previous config and storage may be written; otherwise it is downloaded, then saved,
 * or held in memory until storage permission arrives. Playback goes to StreamingService through a
 * MediaBrowserCompat connection opened in onStart and closed in onStop. Either that connection or
 * the config load, whichever finishes second, can start the stream.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.adapters.BottomMenuRVAdapter;
import br.com.cymeto.radio.radio012news.custom.AdvanceDrawerLayout;
import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Banner;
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
import br.com.cymeto.radio.radio012news.util.BannerLoader;
import br.com.cymeto.radio.radio012news.util.BannerLoaderDelegate;
import br.com.cymeto.radio.radio012news.util.Constants;
import br.com.cymeto.radio.radio012news.util.DownloadPicture;
import br.com.cymeto.radio.radio012news.util.FilesManager;
import br.com.cymeto.radio.radio012news.util.FitLinearLayout;
import br.com.cymeto.radio.radio012news.util.PermissionUtils;
import br.com.cymeto.radio.radio012news.util.RemoteImageView;
import br.com.cymeto.radio.radio012news.util.Util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the drawer fragment, the bottom-bar adapter, permission results
 * from PermissionUtils and banners from BannerLoader, so all of those callbacks arrive here.
 */
public class HomeActivity extends AppCompatActivity implements
        DrawerFragment.OnDrawerLeftActionListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionCallback, BottomMenuRVAdapter.OnItemClickedListener,
        BottomNavigationView.OnNavigationItemSelectedListener, BannerLoaderDelegate {

    /**
     * config holds the first row from ConfigTask and oldConfig the second; the image loaders
     * compare each URL field between the two to decide whether a saved file may be reused.
     */
    private Config oldConfig, config;
    private RecyclerView rvBottom;
    private BottomMenuRVAdapter mAdapter;
    /**
     * The same list instance is handed to BottomMenuRVAdapter, so clearItems edits it directly and
     * notifies the adapter of each removal.
     */
    private List<Object> mList;
    private BannerLoader bannerLoader;

    private View toolbar, bgBottom, bgColor;
    private ImageView ivHomeLeft, ivHomeRight, bg, ivLogo;

    private AdvanceDrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Starts as START and becomes END when config.sidemenupos is "right"; every open, close and
     * lock call on the drawer uses this value so they all target the same edge.
     */
    private int menuGravity;

    private TextView tvNameMusic;

    //player
    private RemoteImageView ivAds;
    private ImageView ivController, ivVolMax, ivVolMin;
    private SeekBar sbVol;
    private AudioManager mAudioManager;

    /**
     * Both stay null until their image is read or downloaded; the playback callback swaps
     * ivController between them as the state changes.
     */
    private Bitmap playControl, stopControl;
    private MediaBrowserCompat mMediaBrowser;

    /**
     * Set true in bindViews; the permission callbacks check it so that bitmaps stashed in images
     * are written to disk only after the image loading has begun.
     */
    private boolean configured = false;
    private DrawerFragment drawerFragment;
    /**
     * Holds downloaded bitmaps by their file name (for example "clogo.png") while canSave is
     * false, so saveOnlyImages can write them once storage permission is granted.
     */
    private Map<String, Bitmap> images;
    private FilesManager filesManager;
    private PermissionUtils permissionUtils;
    /**
     * Created on the first call to getNameMusic and stopped in onDestroy.
     */
    private RequestQueue queue;
    //PERMISSIONS
    private final ArrayList<String> permissions = new ArrayList<>();
    /**
     * True only after storage permission is confirmed; it decides whether downloads go to files or
     * to the images map, and whether saved files may be read.
     */
    private boolean canSave = false;
    /**
     * Keeps the last list of featured menu entries so a later permission grant can rebuild the
     * bottom bar with the new canSave flag.
     */
    private List<Cmenu> bCmenus;

    /**
     * Shared by both buttons of the update dialog: the positive one opens config.cverlink in
     * whatever app handles the URI, and the negative one only writes a log line.
     */
    DialogInterface.OnClickListener updateDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Storage permission is requested before the layout is set; its callbacks may run later,
        // and they tolerate mAdapter, drawerFragment and configured not being ready yet.
        super.onCreate(savedInstanceState);

        permissionUtils = new PermissionUtils(this, this);
        if (Util.isMarshmallowOrMore()) {
            permissions.add(Manifest.permission.CALL_PHONE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        permissionUtils.checkPermissions(permissions, getString(R.string.s_message_permissions), 1);
        setContentView(R.layout.act_home);
        menuGravity = Gravity.START;

        // initView must run first because setupRVMenuItems uses rvBottom and the config callback
        // below uses mDrawerLayout and mNavigationView.
        initView();
        setupRVMenuItems();
        filesManager = new FilesManager(this);
        images = new HashMap<>();

        NavigationView nav_view = findViewById(R.id.left_drawer_fragment);
        // The config rows arrive asynchronously, so nothing that reads config may run before this
        // callback; the drawer toggle below also reads config, but only when the drawer moves.
        new ConfigTask(Database.getAppDatabase(getApplicationContext())).setCalkback(new CallbackTask() {
            @Override
            public void onResult(Object object) {
                List<Config> rs = (List<Config>) object;
                // One row means only a current config exists; with two rows, index 0 is current
                // and index 1 is the previous one used for the cache checks.
                if (!rs.isEmpty() && rs.size() == 1)
                    config = rs.get(0);
                else if (!rs.isEmpty() && rs.size() == 2) {
                    config = rs.get(0);
                    oldConfig = rs.get(1);
                }
                // bindViews must follow the assignment of config and oldConfig, because
                // configureViews reads both along with canSave to choose between local files and
                // downloads.
                bindViews();
                setStatusBarColor();
                setBackground();
                configBottomButtons();

                if (config.sidemenupos.equals("right"))
                    menuGravity = Gravity.END;

                // The gravity on the navigation view's layout params decides which screen edge the
                // drawer slides from, so it has to be set before the drawer is unlocked in
                // enableDrawer.
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mNavigationView.getLayoutParams();
                params.gravity = menuGravity;
                mNavigationView.setLayoutParams(params);

                // With "reveal", the content keeps scale 1 and gets elevation 30, and both the
                // scrim and the navigation view are transparent. The drawer layout takes the menu
                // colour, so the content slides aside to show the menu behind it. "push" uses the
                // layout's custom behaviour; any other value leaves a normal overlay drawer with a
                // coloured background.
                if (config.sidemenustyle.equals("reveal")) {
                    mDrawerLayout.setViewScale(menuGravity, 1);
                    mDrawerLayout.setViewElevation(menuGravity, 30);
                    mDrawerLayout.setScrimColor(Color.TRANSPARENT);
                    nav_view.setBackgroundColor(Color.TRANSPARENT);
                    mDrawerLayout.setBackgroundColor(Util.getColor(config.ccormenu));
                } else if (config.sidemenustyle.equals("push")) {
                    mDrawerLayout.useCustomBehavior(menuGravity);
                    nav_view.setBackgroundColor(Util.getColor(config.ccormenu));
                } else {
                    nav_view.setBackgroundColor(Util.getColor(config.ccormenu));
                }
                // The drawer fragment is added only now, because it receives the canSave value
                // that is current at this moment.
                enableDrawer();
                // the radio's browser may have connected before the config arrived
                if (config.cplayonstart && MediaControllerCompat.getMediaController(HomeActivity.this) != null && !isPlaying())
                    prepareAndPlay();
            }
        }).execute(Method.GET_ALL);

        // During every slide in "reveal" mode, the navigation view is pinned behind the content
        // (translation Z of -1) and held at its edge. For a right-side menu its x is the container
        // width minus the menu width; for example, 1080 - 800 puts it at 280 so its right edge
        // meets the screen edge.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
                R.string.radio_app_name, R.string.radio_app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                int endSP = 0;
                if (config.sidemenustyle.equals("reveal")) {
                    ViewCompat.setTranslationZ(mNavigationView, -1);
                    if (config.sidemenupos.equals("right")) {
                        endSP = bgColor.getWidth() - mNavigationView.getWidth();
                        mNavigationView.setX(endSP);
                    } else {
                        endSP = 0;
                        mNavigationView.setX(endSP);
                    }
                }
            }
        };

        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Registers for Firebase Cloud Messaging on a topic named after the package and on one
        // fixed topic.
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        FirebaseMessaging.getInstance().subscribeToTopic("ver-1.0.2");

        //Media Browser
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, StreamingService.class),
                mConnectionCallback, null);

        //banners
        bannerLoader = new BannerLoader(this, this);
        // The loader reports each banner back through onLoad; configureViews also calls load when
        // no fixed banner image is configured.
        bannerLoader.start(10000);
    }


    private void setStatusBarColor() {
        // The status bar colour can only be set from Lollipop on; earlier releases keep the theme
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Util.getColor(config.ccortop));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the stream through the controller stored on this activity, and stopping the queue
        // drops any song-name request still pending.
        if (MediaControllerCompat.getMediaController(HomeActivity.this) != null)
            MediaControllerCompat.getMediaController(HomeActivity.this).getTransportControls().stop();
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void PermissionGranted() {
        filesManager = new FilesManager(this);
        canSave = true;
        if (mAdapter != null)
            mAdapter.setCanSave(canSave);

        if (drawerFragment != null)
            drawerFragment.setCanSave(canSave);

        if (configured) {
            saveOnlyImages();
        }

        if (bCmenus != null && !bCmenus.isEmpty() && mAdapter != null) {
            clearItems();
            populateItems(bCmenus);
        }
    }

    private void clearItems() {
        // Removes from the end one item at a time, notifying each index; with 3 items it removes
        // positions 2, 1 and 0 so every notified position is still valid.
        while (mList.size() > 0) {
            int pos = mList.size() - 1;
            mList.remove(pos);
            mAdapter.notifyItemRemoved(pos);
        }
    }

    @Override
    public void PartialPermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            filesManager = new FilesManager(this);
            canSave = true;
            if (mAdapter != null)
                mAdapter.setCanSave(canSave);

            if (drawerFragment != null)
                drawerFragment.setCanSave(canSave);

            if (configured) {
                saveOnlyImages();
            }

            if (bCmenus != null && !bCmenus.isEmpty() && mAdapter != null) {
                clearItems();
                populateItems(bCmenus);
            }
        }

        AlertDialogManager.showDialog(this, R.string.s_message_show_read_need,
                true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionUtils.checkPermissions(permissions, getString(R.string.s_message_permissions), 1);
                    }
                });
    }

    @Override
    public void PermissionDenied() {
        AlertDialogManager.showDialog(this, R.string.s_message_show_read_need,
                true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionUtils.checkPermissions(permissions, getString(R.string.s_message_permissions), 1);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils turns the raw result into one of the PermissionGranted,
        // PartialPermissionGranted or PermissionDenied calls above.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // A missing extras bundle throws inside the try, so dismissible stays false and the exit
        // dialog is used.
        boolean dismissible = false;
        try {
            dismissible = getIntent().getExtras().getBoolean("dismissible");
        } catch (Exception ignored) {
        }

        // An open drawer takes the back press first; only when it is closed does the press finish
        // the activity or ask what to do.
        if (mDrawerLayout.isDrawerOpen(menuGravity))
            mDrawerLayout.closeDrawer(menuGravity);
        else if (dismissible)
            finish();
        else
            exitDialog();
    }

    /**
     * Offers only minimize or cancel, so this dialog never finishes the activity.
     */
    public void exitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle(R.string.radio_app_name);
        dialog.setMessage(getResources().getString(R.string.message));
        dialog.setNegativeButton(getResources().getString(R.string.minimize), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                minimizeApp();
            }
        });
        dialog.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public void minimizeApp() {
        // Brings the home screen forward as a new task instead of finishing this activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void initView() {
        bg = findViewById(R.id.image_background);
        bgColor = findViewById(R.id.bg_color);
        mDrawerLayout = findViewById(R.id.dl_home);
        mNavigationView = findViewById(R.id.left_drawer_fragment);

        ivHomeLeft = findViewById(R.id.iv_home_left);
        ivHomeRight = findViewById(R.id.iv_home_right);
        ivLogo = findViewById(R.id.iv_logo);

        toolbar = findViewById(R.id.toolbar);
        bgBottom = findViewById(R.id.bg_bottom);

        rvBottom = findViewById(R.id.rv_bottom_menu_items);

        ivVolMin = findViewById(R.id.iv_vol_min);
        ivVolMax = findViewById(R.id.iv_vol_max);
        ivAds = findViewById(R.id.iv_ads);
        ivController = findViewById(R.id.iv_controler);
        sbVol = findViewById(R.id.sb_vol);

        tvNameMusic = findViewById(R.id.tv_name_music);
    }

    private void setupRVMenuItems() {
        // The adapter is built over the empty mList; items arrive later through populateItems once
        // the menu task returns.
        mList = new ArrayList<>();
        FitLinearLayout layoutManager = new FitLinearLayout(this, RecyclerView.HORIZONTAL, false);
        rvBottom.setHasFixedSize(true);
        rvBottom.setLayoutManager(layoutManager);
        mAdapter = new BottomMenuRVAdapter(mList, this);
        mAdapter.setListener(this);
        rvBottom.setAdapter(mAdapter);
    }

    private void populateItems(List<Cmenu> list) {
        // Items are appended, not replaced, so callers that rebuild the bar clear it first. A
        // non-empty list fades the bar in over 150 ms if it was hidden; an empty or null list
        // fades it out and sets it to GONE when the animation ends.
        mAdapter.setCanSave(canSave);
        if (list != null && list.size() > 0) {
            if (bgBottom.getVisibility() != View.VISIBLE) {
                bgBottom.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(bgBottom, "alpha", 0f, 1f).setDuration(150).start();
            }
            for (Cmenu c : list) {
                mAdapter.addItem(c);
            }
        } else {
            if (bgBottom.getVisibility() != View.GONE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(bgBottom, "alpha", 1f, 0f).setDuration(150);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bgBottom.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false tells the navigation view that no item was handled here.
        return false;
    }

    private void setBackground() {
        // Shows one way each image is chosen. A saved file is read only when the previous config
        // had the same URL and storage is usable; if it is missing, or the URL changed, the image
        // is downloaded. A downloaded bitmap is saved to file when canSave is true and otherwise
        // kept in images. An empty or null URL hides the view.
        if (config.cbgimg != null && !config.cbgimg.isEmpty()) {
            if (oldConfig != null && oldConfig.cbgimg.equals(config.cbgimg) && canSave) {
                Bitmap localImg = filesManager.readImageFile("cbgimg.png");
                if (localImg != null) {
                    bg.setImageBitmap(localImg);
                } else {
                    new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                bg.setImageBitmap(bitmap);
                                if (canSave)
                                    filesManager.saveImageFile(bitmap, "cbgimg.png");
                                else
                                    images.put("cbgimg.png", bitmap);
                            }
                        }
                    }).execute(config.cbgimg);
                }

            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            bg.setImageBitmap(bitmap);
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "cbgimg.png");
                            else
                                images.put("cbgimg.png", bitmap);
                        }
                    }
                }).execute(config.cbgimg);
            }
        } else
            bg.setVisibility(View.GONE);

        if (config.clogo != null && !config.clogo.isEmpty()) {
            if (oldConfig != null && oldConfig.clogo.equals(config.clogo) && canSave) {
                Bitmap localImg = filesManager.readImageFile("clogo.png");
                if (localImg != null) {
                    ivLogo.setImageBitmap(localImg);
                } else {
                    new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                ivLogo.setImageBitmap(bitmap);
                                if (canSave)
                                    filesManager.saveImageFile(bitmap, "clogo.png");
                                else
                                    images.put("clogo.png", bitmap);
                            }
                        }
                    }).execute(config.clogo);
                }

            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            ivLogo.setImageBitmap(bitmap);
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "clogo.png");
                            else
                                images.put("clogo.png", bitmap);
                        }
                    }
                }).execute(config.clogo);
            }

        } else
            ivLogo.setVisibility(View.GONE);

        // The plain background colour is applied only when one is configured; otherwise the
        // layout's own colour stays.
        if (config.ccorbg != null && !config.ccorbg.isEmpty())
            bgColor.setBackgroundColor(Util.getColor(config.ccorbg));
    }

    private void configBottomButtons() {
        // The menu rows arrive asynchronously and only those with mfeatured equal to 1 go to the
        // bottom bar; for rows flagged 1, 0, 1 the bar shows two items. A null or empty result
        // gives an empty list, which hides the bar.
        new CmenuTask(Database.getAppDatabase(getApplicationContext())).setCallback(new CallbackTask() {
            @Override
            public void onResult(Object object) {
                List<Cmenu> rs = (List<Cmenu>) object;
                List<Cmenu> tmp = new ArrayList<>();
                if (rs != null && rs.size() > 0) {
                    for (Cmenu c : rs) {
                        if (c.mfeatured == 1) {
                            tmp.add(c);
                        }
                    }
                }
                bCmenus = tmp;
                populateItems(tmp);
            }
        }).execute(Method.GET);

        // The colour settings run at once, without waiting for the menu task.
        toolbar.setBackgroundColor(Util.getColor(config.ccortop));
        bgBottom.setBackgroundColor(Util.getColor(config.ccordest));

        // Only the hamburger on the same side as the menu can be shown, tinted with chamburgermenu
        // and visible only when cmbtnvisible is true; the other one is always hidden.
        if (config.sidemenupos.equals("right")) {
            ivHomeRight.setColorFilter(Util.getColor(config.chamburgermenu));
            ivHomeRight.setVisibility(config.cmbtnvisible ? View.VISIBLE : View.GONE);
            ivHomeLeft.setVisibility(View.GONE);
        } else {
            ivHomeLeft.setColorFilter(Util.getColor(config.chamburgermenu));
            ivHomeLeft.setVisibility(config.cmbtnvisible ? View.VISIBLE : View.GONE);
            ivHomeRight.setVisibility(View.GONE);
        }
    }

    private void handlerMenuOption(Cmenu cmenu) {
        // A non-zero mastop stops a playing stream before the action runs, whatever the entry's
        // type.
        if (cmenu.mastop != 0) {
            if (MediaControllerCompat.getMediaController(this).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)
                MediaControllerCompat.getMediaController(this).getTransportControls().stop();
        }

        // Types not matched below do nothing beyond the optional stop; "news" opens
        // AppLinkActivity without the config and menu extras that "applink" passes.
        switch (cmenu.mtype) {
            case "weblink":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cmenu.murl)));
                break;
            case "applink":
                Intent intent = new Intent(HomeActivity.this, AppLinkActivity.class);
                intent.putExtra("default_behavior", true);
                intent.putExtra("config", config);
                intent.putExtra("cmenu", cmenu);
                startActivity(intent);
                break;
            case "share":
                String shareBody = cmenu.mdesc;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.s_share_app)));
                break;
            case "news":
                Intent news_intent = new Intent(HomeActivity.this, AppLinkActivity.class);
                news_intent.putExtra("default_behavior", true);
                startActivity(news_intent);
                break;
            case "menu":
                mDrawerLayout.openDrawer(menuGravity);
                break;
        }
    }

    private void addListener() {
        // Both hamburger icons open the drawer on menuGravity, so one handler works for either
        // side.
        ivHomeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(menuGravity);
            }
        });

        ivHomeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(menuGravity);
            }
        });

        // This relies on mAudioManager having been assigned in configureViews, which bindViews
        // calls just before this method.
        sbVol.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVol.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        ivVolMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button moves the music stream by one step and mirrors the new level on the
                // seek bar. Flag 0 changes the volume without showing the system volume panel.
                int pos = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pos, 0);
                sbVol.setProgress(pos);
            }
        });
        ivVolMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pos, 0);
                sbVol.setProgress(pos);
            }
        });

        // This listener replaces the identical one set in configureViews, because addListener runs
        // after it.
        sbVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void enableDrawer() {
        // The drawer fragment gets the canSave value as an argument only once; later changes reach
        // it through setCanSave in the permission callbacks.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        drawerFragment = new DrawerFragment();
        Bundle bds = new Bundle();
        bds.putBoolean("can-save", canSave);
        drawerFragment.setArguments(bds);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.left_drawer_fragment, drawerFragment)
                .commit();
        // Unlocking the edge in menuGravity lets the drawer be swiped open, and syncState aligns
        // the toggle with the drawer's current open state.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, menuGravity);
        actionBarDrawerToggle.syncState();
    }

    private void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(menuGravity))
            mDrawerLayout.closeDrawer(menuGravity);
    }

    @Override
    public void onDrawerLeftAction(Cmenu action) {
        handlerMenuOption(action);
        closeDrawer();
    }

    @Override
    public void onItemClick(View view, Cmenu item, int pos) {
        handlerMenuOption(item);
    }

    private void bindViews() {
        // The flag is set first so a permission grant that arrives while images are downloading
        // still flushes whatever is stashed by then.
        configured = true;
        configureViews();
        addListener();
    }

    @Override
    public void onLoad(Banner banner) {
        ivAds.setImageUrl(banner.parimg);
        ivAds.setContentDescription(banner.pardesc);
        ivAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.parlink));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getNameMusic() {
        // Fetches the current song name as JSON and shows the "rds" string. A missing key or a
        // network error is reported through Util.onErrorMessage and leaves the text as it was.
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
                Constants.URL_GET_NAME_MUSIC,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.getString("rds");
                            showNameMusic(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.onErrorMessage(HomeActivity.this, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.onErrorMessage(HomeActivity.this, error.getMessage());
                    }
                });
        queue.add(jor);
    }

    private void showNameMusic(String result) {
        // The format string has no specifiers, so the "UTF-8" argument is ignored and the call
        // only collapses the doubled percent signs. For example, "100% Hits" becomes "100%% Hits"
        // and then "100% Hits" again; without the doubling, a lone percent sign would make
        // String.format throw.
        result = result.replace("%", "%%");
        result = String.format(result, "UTF-8");

        tvNameMusic.setText(result);
    }

    @SuppressLint("RtlHardcoded")
    private void configureViews() {
        // With a fixed image in cbapri, the ad slot uses it through the same cache-or-download
        // rule as the background.
        if (config.cbapri == null || config.cbapri.isEmpty())// no fixed banner configured: load remote banners
            bannerLoader.load();
        else {
            if (oldConfig != null && oldConfig.cbapri.equals(config.cbapri) && canSave) {
                Bitmap localImg = filesManager.readImageFile("cbapri.png");
                if (localImg != null) {
                    ivAds.setImageBitmap(localImg);
                } else {
                    new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                ivAds.setImageBitmap(bitmap);
                                if (canSave)
                                    filesManager.saveImageFile(bitmap, "cbapri.png");
                                else
                                    images.put("cbapri.png", bitmap);
                            }
                        }
                    }).execute(config.cbapri);
                }
            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            ivAds.setImageBitmap(bitmap);
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "cbapri.png");
                            else
                                images.put("cbapri.png", bitmap);
                        }
                    }
                }).execute(config.cbapri);
            }
        }

        // The play image is set on the button only while the stream is not playing, and the stop
        // image only while it is. Whichever bitmap matches the current state is shown, and the
        // other waits for mControllerCallback.
        if (oldConfig != null && oldConfig.cplay.equals(config.cplay) && canSave) {
            Bitmap localImg = filesManager.readImageFile("cplay.png");
            if (localImg != null) {
                playControl = localImg;
                if (!isPlaying()) {
                    setPlayPauseDrawable(playControl);
                }
            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            playControl = bitmap;
                            if (!isPlaying()) {
                                setPlayPauseDrawable(playControl);
                            }
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "cplay.png");
                            else
                                images.put("cplay.png", bitmap);
                        }
                    }
                }).execute(config.cplay);
            }
        } else {
            new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                @Override
                public void onImageDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        playControl = bitmap;
                        if (!isPlaying()) {
                            setPlayPauseDrawable(playControl);
                        }
                        if (canSave)
                            filesManager.saveImageFile(bitmap, "cplay.png");
                        else
                            images.put("cplay.png", bitmap);
                    }
                }
            }).execute(config.cplay);
        }

        if (oldConfig != null && oldConfig.cstop.equals(config.cstop) && canSave) {
            Bitmap localImg = filesManager.readImageFile("cstop.png");
            if (localImg != null) {
                stopControl = localImg;
                if (isPlaying()) {
                    setPlayPauseDrawable(stopControl);
                }
            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            stopControl = bitmap;
                            if (isPlaying()) {
                                setPlayPauseDrawable(stopControl);
                            }
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "cstop.png");
                            else
                                images.put("cstop.png", bitmap);
                        }
                    }
                }).execute(config.cstop);
            }

        } else {
            new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                @Override
                public void onImageDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        stopControl = bitmap;
                        if (isPlaying()) {
                            setPlayPauseDrawable(stopControl);
                        }
                        if (canSave)
                            filesManager.saveImageFile(bitmap, "cstop.png");
                        else
                            images.put("cstop.png", bitmap);
                    }
                }
            }).execute(config.cstop);
        }

        // The cvol1 image goes on ivVolMax and the cvol2 image on ivVolMin, following the same
        // cache-or-download rule.
        if (oldConfig != null && oldConfig.cvol1.equals(config.cvol1) && canSave) {
            Bitmap localImg = filesManager.readImageFile("cvol1.png");
            if (localImg != null) {
                ivVolMax.setImageBitmap(localImg);
            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            ivVolMax.setImageBitmap(bitmap);
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "cvol1.png");
                            else
                                images.put("cvol1.png", bitmap);
                        }
                    }
                }).execute(config.cvol1);
            }

        } else {
            new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                @Override
                public void onImageDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        ivVolMax.setImageBitmap(bitmap);
                        if (canSave)
                            filesManager.saveImageFile(bitmap, "cvol1.png");
                        else
                            images.put("cvol1.png", bitmap);
                    }
                }
            }).execute(config.cvol1);
        }

        if (oldConfig != null && oldConfig.cvol2.equals(config.cvol2) && canSave) {
            Bitmap localImg = filesManager.readImageFile("cvol2.png");
            if (localImg != null) {
                ivVolMin.setImageBitmap(localImg);
            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            ivVolMin.setImageBitmap(bitmap);
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "cvol2.png");
                            else
                                images.put("cvol2.png", bitmap);
                        }
                    }
                }).execute(config.cvol2);
            }
        } else {
            new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                @Override
                public void onImageDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        ivVolMin.setImageBitmap(bitmap);
                        if (canSave)
                            filesManager.saveImageFile(bitmap, "cvol2.png");
                        else
                            images.put("cvol2.png", bitmap);
                    }
                }
            }).execute(config.cvol2);
        }

        // The ccontrol image becomes the seek bar thumb, wrapped in a BitmapDrawable with the
        // activity's resources.
        if (oldConfig != null && oldConfig.ccontrol.equals(config.ccontrol) && canSave) {
            Bitmap localImg = filesManager.readImageFile("ccontrol.png");
            if (localImg != null) {
                Drawable thumb = new BitmapDrawable(getResources(), localImg);
                sbVol.setThumb(thumb);
            } else {
                new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                    @Override
                    public void onImageDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            Drawable thumb = new BitmapDrawable(getResources(), bitmap);
                            sbVol.setThumb(thumb);
                            if (canSave)
                                filesManager.saveImageFile(bitmap, "ccontrol.png");
                            else
                                images.put("ccontrol.png", bitmap);
                        }
                    }
                }).execute(config.ccontrol);
            }
        } else {
            new DownloadPicture().setCallback(new DownloadPicture.Callback() {
                @Override
                public void onImageDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        Drawable thumb = new BitmapDrawable(getResources(), bitmap);
                        sbVol.setThumb(thumb);
                        if (canSave)
                            filesManager.saveImageFile(bitmap, "ccontrol.png");
                        else
                            images.put("ccontrol.png", bitmap);
                    }
                }
            }).execute(config.ccontrol);
        }

        tvNameMusic.setTextColor(Util.getColor(config.ccorrds));
        // ctamrds is applied in scaled pixels, so the system font size setting also affects the
        // song-name text.
        tvNameMusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) config.ctamrds);
        // Builds the seek bar track in two layers. Layer 0 is a translucent gradient inset 5 px on
        // each side; layer 1 is a solid ccorvol bar clipped from the left. The seek bar sets the
        // clip level from its progress, so the coloured part grows left to right, and the 50 px
        // radius rounds both ends.
        GradientDrawable start = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                Util.getColor(config.ccorvol), Util.getColor(config.ccorvol)
        });
        start.setCornerRadius(50f);
        ClipDrawable clipDrawable = new ClipDrawable(start, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable newChart = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                Color.parseColor("#33000000"), Color.parseColor("#11000000"), Color.parseColor("#33000000")
        });
        newChart.setCornerRadius(50f);
        InsetDrawable insetDrawable = new InsetDrawable(newChart, 5, 5, 5, 5);
        Drawable[] progressRing = new Drawable[2];
        progressRing[0] = (insetDrawable);
        progressRing[1] = (clipDrawable);
        LayerDrawable progressLayerDrawable = new LayerDrawable(progressRing);

        sbVol.setProgressDrawable(progressLayerDrawable);

        ivController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a connection, a tap stops a playing stream or starts one; without a
                // connection it only shows the network dialog. The stream state is read directly
                // from the controller, so the browser must be connected before a tap.
                if (Util.isConnectingToInternet(HomeActivity.this)) {
                    if (MediaControllerCompat.getMediaController(HomeActivity.this).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)
                        MediaControllerCompat.getMediaController(HomeActivity.this).getTransportControls().stop();
                    else {
                        prepareAndPlay();
                        getNameMusic();
                    }
                } else {
                    AlertDialogManager.showDialog(HomeActivity.this,
                            getString(R.string.s_dialog_title),
                            getString(R.string.s_message_network),
                            getString(R.string.s_dialog_ok)
                    );
                }
            }
        });
        // Getting the audio service below gives mAudioManager its first value in this activity,
        // which addListener depends on when it runs right after this method.
        sbVol = findViewById(R.id.sb_vol);
        //Configura o volume maximo
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sbVol.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVol.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Ten seconds after configuration the button's label and the song text are refreshed: stop
        // or play depending on the state, with the stopped message when idle, or the no-connection
        // message when offline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Util.isConnectingToInternet(HomeActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPlaying())
                                ivController.setContentDescription(getString(R.string.s_stop));
                            else {
                                ivController.setContentDescription(getString(R.string.s_play));
                                tvNameMusic.setText(getString(R.string.s_player_stoped));
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvNameMusic.setText(getString(R.string.s_without_connection));
                        }
                    });
                }
            }
        }, 10000);

        // The update check is delayed 3 seconds so its dialog appears after the screen has been
        // drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkForUpdate();
            }
        }, 3000);
    }

    private void checkForUpdate() {
        // Returns at once when the config has not loaded.
        if (config == null)
            return;

        Log.i("UPDATE", "CurVersion: " + config.getCurrentVersion() + ", Available Version: " + config.cver);
        // A dialog with cvertxt is shown only when the config reports it is not up to date; its
        // window animation has to be set before show so the style applies on entry.
        if (!config.isUptodate()) {
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage(config.cvertxt)
                    .setPositiveButton("Sim", updateDialogListener)
                    .setNegativeButton("Não", updateDialogListener)
                    .create();

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogStyle;
            dialog.show();
        }
    }

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                // Wraps the service's session token in a controller and stores it on the activity,
                // so every getMediaController(this) call elsewhere returns it. Playback starts
                // here only when the session is idle (NONE or STOPPED) and a loaded config asks
                // for play on start. This pairs with the same check in the config callback, so
                // whichever of the two finishes last starts the stream.
                @Override
                public void onConnected() {
                    MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();

                    MediaControllerCompat mediaController = null;
                    try {
                        mediaController = new MediaControllerCompat(HomeActivity.this, token);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    MediaControllerCompat.setMediaController(HomeActivity.this, mediaController);

                    MediaControllerCompat.getMediaController(HomeActivity.this).
                            registerCallback(mControllerCallback);

                    PlaybackStateCompat state = MediaControllerCompat.
                            getMediaController(HomeActivity.this).getPlaybackState();

                    //If the player is not Playing
                    if (state.getState() == PlaybackStateCompat.STATE_NONE ||
                            state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                        if (config != null && config.cplayonstart)
                            prepareAndPlay();
                    }
                }
            };

    private boolean isPlaying() {
        // Returns false until the browser has connected and a controller is stored, so callers may
        // use it before playback exists.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        return controller != null && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    private MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        // Only STOPPED and PLAYING change the screen; other states such as buffering leave the
        // button and text unchanged. Entering PLAYING also requests the current song name.
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_STOPPED:
                    setPlayPauseDrawable(playControl);
                    ivController.setContentDescription(getString(R.string.s_play));
                    tvNameMusic.setText(getString(R.string.s_player_stoped));
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    ivController.setContentDescription(getString(R.string.s_stop));
                    setPlayPauseDrawable(stopControl);
                    getNameMusic();
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Connecting on every start means onConnected runs again and registers mControllerCallback
        // anew after each onStop.
        mMediaBrowser.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStop() {
        // The callback is unregistered as the screen stops, so the UI gets playback updates only
        // while it is visible.
        mMediaBrowser.disconnect();
        if (MediaControllerCompat.getMediaController(this) != null)
            MediaControllerCompat.getMediaController(this).unregisterCallback(mControllerCallback);
        super.onStop();
    }

    private void prepareAndPlay() {
        // Needs a connected controller and a loaded config. The stream URI comes from config.str
        // and the intent's extras go along; prepare is sent before play, and the song name is
        // fetched right away.
        MediaControllerCompat.getMediaController(this).getTransportControls().prepareFromUri(Uri.parse(
                config.str
        ), getIntent().getExtras());
        MediaControllerCompat.getMediaController(this).getTransportControls().play();

        getNameMusic();
    }

    private void setPlayPauseDrawable(Bitmap img) {
        // Receives null when the matching control image has not loaded yet.
        ivController.setImageBitmap(img);
    }

    private void saveOnlyImages() {
        // Writes each stashed bitmap under its file name, so later launches can read it back with
        // readImageFile when the URL has not changed.
        if (images.isEmpty())
            return;

        for (Map.Entry<String, Bitmap> map : images.entrySet()) {
            filesManager.saveImageFile(map.getValue(), map.getKey());
        }
    }
}
