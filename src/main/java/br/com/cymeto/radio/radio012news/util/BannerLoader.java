/*
 * Fetches a JSON list of banners, then hands one banner per timer tick to a delegate on the main
 * thread, cycling through the list. A small state machine decides on each tick whether to start a
 * request, wait, dispatch, or reset after a failure. The timer thread and Volley's callbacks both
 * touch the state, so it is read and written only through the synchronized accessors. start is
 * called after construction, and stop ends both the timer and the request queue.
 */
package br.com.cymeto.radio.radio012news.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import br.com.cymeto.radio.radio012news.database.entities.Banner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerLoader extends TimerTask {

    /**
     * Idle starts a request on the next tick, Loading waits for Volley, Ready dispatches, and
     * Failed drops back to Idle so the tick after that retries.
     */
    private static final int StateIdle      = 0;
    private static final int StateLoading   = 1;
    private static final int StateReady     = 2;
    private static final int StateFailed    = 3;

    private Timer timer                 = new Timer();
    private Context context             = null;
    private RequestQueue queue          = null;
    private int state                   = StateIdle;

    private BannerLoaderDelegate delegate;

    private Vector<Banner> banners      = new Vector<>();
    /**
     * Starting at -1 makes the first getNextBanner call return index 0.
     */
    private int bannerIndex             = -1;
    private long interval;

    public BannerLoader(Context context, BannerLoaderDelegate delegate) {
        setState(StateIdle);
        this.context    = context;
        this.delegate   = delegate;
    }

    /**
     * The first tick comes after one interval and then repeats every interval, in milliseconds. As
     * a TimerTask this object can be scheduled only once, so calling start again, or after stop,
     * throws IllegalStateException.
     */
    public void start(long interval) {
        timer.schedule(this, interval, interval);
    }

    public void stop() {
        // Cancelling both the task and the timer stops further ticks, and stopping the queue halts
        // its dispatch threads.
        cancel();
        timer.cancel();
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    public void run() {
        switch (getState()) {
            case StateIdle: {
                Log.d("[BannerLoader]", "[StateIdle] -> Loading Banner Info...");
                setState(StateLoading);
                loadBannersInfo();
                break;
            }
            case StateReady:
                Log.d("[BannerLoader]", "[StateReady] -> dispatching next image");
                dispatch();
                break;
            case StateLoading:
                Log.d("[BannerLoader]", "[StateLoading] -> Still loading: waiting...");
                break;
            case StateFailed:
                Log.d("[BannerLoader]", "[StateFailed] -> Failed to get banner info. Trying again...");
                // A failure is handled over two ticks: this tick only resets, and the next one
                // sends a new request, so retries come every two intervals.
                setState(StateIdle);
                break;
        }
    }

    /**
     * Starts a request at once instead of waiting for a tick in the Idle state.
     */
    public void load() {
        Log.d("[BannerLoader]", "load()...");
        setState(StateLoading);
        loadBannersInfo();
    }

    synchronized private void setState(int state) {
        this.state = state;
    }

    synchronized private int getState() {
        return this.state;
    }

    private void loadBannersInfo() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET, Constants.URL_GET_BANNER, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The list is rebuilt from the response; an object missing any of the four
                    // keys throws JSONException and moves the state to Failed.
                    banners.clear();

                    for (int i = 0; i < response.length(); i++) {
                        JSONObject json = response.getJSONObject(i);
                        Banner banner = new Banner(json.getString("parid"), json.getString("parimg"), json.getString("pardesc"),json.getString("parlink"));
                        banners.add(banner);
                    }

                    setState(StateReady);
               } catch (JSONException e) {
                    setState(StateFailed);
                    e.printStackTrace();
                   Util.onErrorMessage(context, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Network and HTTP errors only set Failed; the timer then drives the retry.
                setState(StateFailed);
            }
        });

        queue.add(request);
    }

    synchronized private Banner getNextBanner() {
        if (banners.size() == 0) {
            Log.d("[BannerLoader]", "There is no banner available");
            return null;
        }

        // Round robin: with three banners the index runs 0, 1, 2, then wraps to 0. After a reload
        // to a shorter list, an index past its end also wraps to 0.
        bannerIndex++;

        if (bannerIndex >= banners.size()) {
            bannerIndex = 0;
        }

        return banners.get(bannerIndex);
    }

    private void dispatch() {
        final Banner banner = getNextBanner();

        if (delegate != null && banner != null) {
            // The delegate is posted to the main looper because run() executes on the Timer
            // thread.
            Handler mainHandler = new Handler(context.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    delegate.onLoad(banner);
                }
            };

            mainHandler.post(myRunnable);
        } else {
            Log.d("[BannerLoader]", "Dispatch canceled because there is no banner available.");
        }
    }
}
