/*
 * Static helpers for screens: network checks with an optional toast, checks for installed
 * packages, a choice between the Facebook app and web link, dialogs for JSON error replies, and
 * parsing of rgb/rgba-style text into Android colour ints. isNetworkAvailable with msgActive true
 * calls isNetworkUnavailable, which calls back with false, so the cycle stops after one step.
 * onErrorMessage reports failures through logCat rather than throwing.
 */
package br.com.cymeto.radio.radio012news.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import br.com.cymeto.radio.radio012news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Util {


    public static void hideStatusBar(Activity activity) {
        // Sets only the fullscreen flag, so any other system UI flags set earlier are replaced.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    static void createFolderApp() {
        // Creates the folder, including missing parents, only when it does not already exist.
        String outpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ONCB";
        File dir = new File(outpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    public static boolean isConnectingToInternet(Context context){
        NetworkInfo netinfo = ((ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netinfo != null && netinfo.isConnected();
    }


    public static boolean checkApplication(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            // A missing package throws NameNotFoundException, which leaves app null and makes the
            // method return false.
            app = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app != null;
    }


    public static String getFacebookPageURL(Context context) {
        String FACEBOOK_URL = "https://www.facebook.com/examplepage/";
        PackageManager packageManager = context.getPackageManager();
        try {
            // throws when the Facebook app is not installed
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }



    public static void onErrorMessage(Context context, String json) {
        String message = "";
        String title;
        String neutralButtonLabel;
        if (context != null) {
            title = context.getApplicationContext().getString(R.string.s_dialog_title);
            neutralButtonLabel = context.getApplicationContext().getString(R.string.s_dialog_ok);
            try {
                // Expects a body such as {"error":"text"}; a parse failure, a missing "error" key
                // or a null json is logged and no dialog is shown.
                JSONObject jsObjErr = new JSONObject(json);
                message = jsObjErr.getString("error");
                AlertDialogManager.showDialog(context, title, message, neutralButtonLabel);
            } catch (Exception e) {
                logCat(context, e.getMessage());
            }
        }
    }


    private static void logCat(Context context, String text) {
        // The tag is always "Script", and the message is prefixed with the caller's class name in
        // upper case.
        Log.i("Script", context.getClass().getSimpleName().toUpperCase() + " >>>>>> " + text);
    }



    private static void isNetworkUnavailable(Context context) {
        // Called with false so the check cannot loop back here; a connection that came back
        // meanwhile shows the retry message instead of the network alert.
        if (isNetworkAvailable(context, false)) {
            Toast.makeText(context, context.getResources().getString(R.string.s_error_retry), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.s_alert_network), Toast.LENGTH_SHORT).show();
        }
    }

    public static Boolean isMarshmallowOrMore() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // method to check availability of internet
    public static boolean isNetworkAvailable(Context context, boolean msgActive) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = connectivity.getActiveNetworkInfo();

        if (netinfo != null && netinfo.isConnected()) {
            return true;
        }

        if (msgActive) {
            isNetworkUnavailable(context);
        }

        return false;
    }


    public static int getColor(String text) {
        String rgba = "#ffffff";
        // Collects every run of one to four digits or dots, so "rgba(255,128,0,0.5)" yields "255",
        // "128", "0" and "0.5".
        Pattern p = Pattern.compile("[0-9.]{1,4}");
        Matcher m = p.matcher(text);
        List<String> matches = new ArrayList<>();
        while (m.find()) {
            matches.add(m.group(0));
        }

        // Any count other than three or four leaves the default white.
        if (matches.size() == 3) {
            int r = Integer.valueOf(matches.get(0));
            int g = Integer.valueOf(matches.get(1));
            int b = Integer.valueOf(matches.get(2));
            rgba = String.format("#%02x%02x%02x", r, g, b);
        } else if (matches.size() == 4) {
            int r = Integer.valueOf(matches.get(0));
            int g = Integer.valueOf(matches.get(1));
            int b = Integer.valueOf(matches.get(2));
            // The alpha is a 0 to 1 fraction scaled to 0 to 255 and clamped; 0.5 times 255 is
            // 127.5, truncated to 127.
            int a = (int) (Float.valueOf(matches.get(3)) * 255.0f);
            if (a < 0) {
                a = 0;
            } else if (a > 255) {
                a = 255;
            }
            // Android expects alpha first, so the example becomes "#7fff8000".
            rgba = String.format("#%02x%02x%02x%02x", a, r, g, b);
        }
        return Color.parseColor(rgba);
    }
}
