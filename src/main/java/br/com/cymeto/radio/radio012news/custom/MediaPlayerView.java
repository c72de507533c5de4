/*
 * Plays a looping background video on this surface. setBackgroundVideo passes the URL to
 * CacheDownloadTask, which calls onSuccess with a local file path; onSuccess resets the single
 * MediaPlayer, prepares that file, binds it to this view's surface and starts looping playback. A
 * synchronized busy flag admits one request at a time and is cleared when onSuccess finishes or
 * fails to prepare. The player is created in init and released when the view is detached from its
 * window.
 */
package br.com.cymeto.radio.radio012news.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import br.com.cymeto.radio.radio012news.util.CacheDownloadCallback;
import br.com.cymeto.radio.radio012news.util.CacheDownloadTask;

import java.io.FileInputStream;

public class MediaPlayerView extends SurfaceView implements SurfaceHolder.Callback, CacheDownloadCallback {

    private static final String TAG = "INTRO_VIDEO_CALLBACK";

    private MediaPlayer mp;
    private long mBgVideoLength;
    private String mBgVideoUrl;
    private FileInputStream mbgVideoInputStream;
    
    /**
     * Set by setBackgroundVideo and cleared by onSuccess; while it is true, new video requests are
     * ignored. It is read and written only through the synchronized accessors below.
     */
    private boolean mVideoBusy;

	private synchronized boolean isVideoBusy() {
		return mVideoBusy;
	}

	private synchronized void setVideoBusy(boolean flag) {
		mVideoBusy = flag;
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaPlayerView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this. It registers the view as its own surface callback so that
     * surfaceCreated can attach the player's display.
     */
    private void init() {
    	mVideoBusy = false;
        mBgVideoUrl = "";

        mp = new MediaPlayer();

        // tell surface view to notify this
        getHolder().addCallback(this);
    }

    /**
     * Stops the player only when it is playing, then hides the view; the player itself is kept, so
     * a later onSuccess can reuse it.
     */
    public void clearBackgroundVideo() {
    	if(mp.isPlaying())
    		mp.stop();
    	
        setVisibility(View.INVISIBLE);
    }

    public void setBackgroundVideo(String url) {    	
    	// Requests that arrive while one is pending are dropped, not queued.
    	if( !isVideoBusy() ){
    		setVideoBusy(true);
    		new CacheDownloadTask(this.getContext(), this).execute(url);
    	}
    }
    


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.d("[MediaPlayerView]", "surfaceCreated()");

        // resize view
        ViewGroup.LayoutParams videoLayoutParams = this.getLayoutParams();
        // Pins the layout params to the size the view already has.
        videoLayoutParams.height = this.getHeight();
        videoLayoutParams.width = this.getWidth();
        this.setLayoutParams(videoLayoutParams);
        // set transparent color
        this.setBackgroundColor(Color.TRANSPARENT);

        // set display
        mp.setDisplay(getHolder());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("[MediaPlayerView]", "surfaceChanged()");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("[MediaPlayerView]", "surfaceDestroyed()");
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is not created again after this.
        mp.release();
        super.onDetachedFromWindow();
    }

    @Override
	public void onSuccess(String localPath, boolean fromCache) {
		Log.d("[MediaPlayerView]", "Download Succeeded: " + localPath + (fromCache?" [cached] " : " [downloaded]"));
        setVisibility(View.VISIBLE);
		
        try {
        	Thread.sleep(100);
        	// reset returns the player to its idle state, so setDataSource is allowed even when a
        	// previous video is loaded; prepare blocks until the file is ready.
        	mp.reset();
        	mp.setDataSource(localPath);
            mp.prepare();	            
        }catch (Exception e){
            // On any failure the flag is cleared so a new request is accepted, and the view stays
            // visible.
            Log.d("[MediaPlayerView]", "Failed to prepare datasource: " + localPath + " -> " + e.getMessage());
        	e.printStackTrace();
        	setVideoBusy(false);
        	return;
        }
        
        // set display
        mp.setDisplay(getHolder());
        
        // set looping
        mp.setLooping(true);
        
        // play video
		mp.start();
		
        // Cleared only after start, so requests made during preparation are dropped.
        setVideoBusy(false);				
	}

}
