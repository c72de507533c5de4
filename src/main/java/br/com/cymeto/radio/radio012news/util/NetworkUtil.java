/*
 * Maps the active network to one of three Constants strings: Wi-Fi, mobile or not connected.
 */
package br.com.cymeto.radio.radio012news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        NetworkInfo netinfo = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network or one that is not connected counts as not connected, and so does a
        // connected network of any other type, such as Ethernet.
        if (netinfo != null && netinfo.isConnected()) {
            if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return Constants.S_TYPE_CONNECT_WIFI;
            }
            if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return Constants.S_TYPE_CONNECT_MOBILE;
            }
        }
        return Constants.S_TYPE_CONNECT_NOT;
    }
}
