/*
 * Checks that a system connectivity broadcast is relayed as a local "string-socket-att" broadcast
 * whose "message" extra names the connection. A Wi-Fi network, a mobile network and then no
 * network must give WIFI, MOBILE and NOT_CONNECTION, in that order. Each loop step sets the active
 * network before sending and waits for the next status before moving on.
 */
package br.com.cymeto.radio.radio012news.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.cymeto.radio.radio012news.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetworkChangeReceiverTest extends AppTestCase {

    /**
     * Makes a connected NetworkInfo of the given ConnectivityManager type through Robolectric's
     * shadow, with subtype 0 and marked available.
     */
    private NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void aConnectivityChangeBecomesTheLocalBroadcastWithTheStatus() throws Exception {
        List<String> statuses = new ArrayList<>();
        // Collects the "message" extra of every relayed local broadcast, in arrival order.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("string-socket-att"));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null NetworkInfo means there is no active network, which must map to NOT_CONNECTION.
        for (NetworkInfo info : Arrays.asList(network(ConnectivityManager.TYPE_WIFI), network(ConnectivityManager.TYPE_MOBILE), null)) {
            shadowOf(connectivity).setActiveNetworkInfo(info);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The count is read just after sending, and the wait needs one more entry, so each
            // network adds exactly its own status before the next network is set.
            int before = statuses.size();
            idleUntil(() -> statuses.size() > before);
        }
        // Both the order and the count matter: one status for each of the three broadcasts.
        assertEquals(Arrays.asList("WIFI", "MOBILE", "NOT_CONNECTION"), statuses);
    }
}
