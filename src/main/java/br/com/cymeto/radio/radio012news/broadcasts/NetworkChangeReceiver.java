/*
 * Listens for system connectivity and Wi-Fi broadcasts, asks NetworkUtil for a status string and
 * forwards it inside the app as a local broadcast. Each matching broadcast produces one local
 * broadcast with the current status.
 */
package br.com.cymeto.radio.radio012news.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.cymeto.radio.radio012news.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    /**
     * System action names matched against the incoming intent, with case ignored.
     */
    private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";
    private static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: " + intent.getAction());
        // Any other action is ignored, so only these three system events trigger the status
        // lookup.
        if (intent.getAction().equalsIgnoreCase(CONNECTIVITY_CHANGE)
        		|| intent.getAction().equalsIgnoreCase(WIFI_STATE_CHANGED)
        		|| intent.getAction().equalsIgnoreCase(STATE_CHANGE)) {
            String status = NetworkUtil.getConnectivityStatusString(context);
            JSONObject obj = new JSONObject();

            try {
                obj.put("event", "change_connection");
                obj.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendStatusNetwork(context, status);
        }
    }

    /**
     * The local broadcast stays within this app's process, and receivers registered for this
     * action read the status from the extra named message.
     */
    private void sendStatusNetwork(Context context, String status) {
			Intent intent = new Intent("string-socket-att");
			intent.putExtra("message", status);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
