/*
 * Keeps the logged-in UserApp in a private SharedPreferences file so it can be rebuilt after the
 * app restarts. setContext must run before any other call, because both preference accessors read
 * the static context. setLoggedUser hands the user to UserApp.logUserIn and writes its seven
 * string fields. getLoggedUser reads them back, treating the WA key as the marker that a user was
 * saved.
 */
package br.com.cymeto.radio.radio012news.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.cymeto.radio.radio012news.model.UserApp;

public abstract class SharedPreferencesManager {

    private static final String APP_PREFERENCES_WA = "app_preference_wa";
    private static final String APP_PREFERENCES_ADDRESS = "app_preference_address";
    private static final String APP_PREFERENCES_ABOUT = "app_preference_about";
    private static final String APP_PREFERENCES_STREAM_URL = "app_preference_url";
    private static final String APP_PREFERENCES_COMO_CHEGAR = "app_preference_como_chegar";
    private static final String APP_PREFERENCES_PONTO_VENDA = "app_preference_ponto_venda";
    private static final String APP_PREFERENCES_COMPRAR_ON = "app_preference_comprar_on";


    /**
     * Shared by both preference accessors; it stays null until setContext runs, and any read or
     * write before that throws NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    public static void setLoggedUser(UserApp userApp) {
        if (userApp == null) {
            // Logging out removes only the WA key, since putString with null acts as remove; the
            // other six keys stay stored, but getLoggedUser still returns null because it checks
            // only WA.
            UserApp.logUserIn(null);
            getDefaultSharedPreferencesEditor()
                    .putString(APP_PREFERENCES_WA, null)
                    .apply();
        }else {
            UserApp.logUserIn(userApp);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getLoggedUser already sees these values.
            getDefaultSharedPreferencesEditor()
                    .putString(APP_PREFERENCES_WA, userApp.getNumberWhats())
                    .putString(APP_PREFERENCES_ADDRESS, userApp.getAddressOncb())
                    .putString(APP_PREFERENCES_ABOUT, userApp.getAboutOncb())
                    .putString(APP_PREFERENCES_STREAM_URL, userApp.getUrlStream())
                    .putString(APP_PREFERENCES_COMO_CHEGAR, userApp.getComoChegar())
                    .putString(APP_PREFERENCES_PONTO_VENDA, userApp.getPontoVenda())
                    .putString(APP_PREFERENCES_COMPRAR_ON, userApp.getOndeComprar())
                    .apply();
        }
    }

    public static UserApp getLoggedUser(){
        SharedPreferences sharedPreferences = getDefaultSharedPreferences();

        // WA is the only key whose absence means no saved user, so a user whose getNumberWhats()
        // is null is read back as logged out.
        if (sharedPreferences.getString(APP_PREFERENCES_WA, null) == null) {
            return null;
        }

        UserApp userApp = new UserApp();
        // The other keys default to an empty string, so fields missing from storage come back as
        // "" and never as null.
        userApp.setNumberWhats(sharedPreferences.getString(APP_PREFERENCES_WA, ""));
        userApp.setAddressOncb(sharedPreferences.getString(APP_PREFERENCES_ADDRESS, ""));
        userApp.setAboutOncb(sharedPreferences.getString(APP_PREFERENCES_ABOUT, ""));
        userApp.setUrlStream(sharedPreferences.getString(APP_PREFERENCES_STREAM_URL, ""));
        userApp.setComoChegar(sharedPreferences.getString(APP_PREFERENCES_COMO_CHEGAR, ""));
        userApp.setPontoVenda(sharedPreferences.getString(APP_PREFERENCES_PONTO_VENDA, ""));
        userApp.setOndeComprar(sharedPreferences.getString(APP_PREFERENCES_COMPRAR_ON, ""));

        return userApp;
    }

    private static SharedPreferences getDefaultSharedPreferences(){
        // The WA key string also serves as the file name, so this method and the editor below must
        // use the same name.
        return mContext.getSharedPreferences(APP_PREFERENCES_WA, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getDefaultSharedPreferencesEditor (){
        return mContext.getSharedPreferences(APP_PREFERENCES_WA, Context.MODE_PRIVATE).edit();
    }

    /**
     * Package-private, so it can only be called from inside the util package.
     */
    static void setContext(Context mContext) {
        SharedPreferencesManager.mContext = mContext;
    }

}
