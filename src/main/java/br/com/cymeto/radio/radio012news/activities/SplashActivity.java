/*
 * Fetches the radio's configuration and menu as one JSON object from a primary address, falls back
 * to a backup address and then to a retry dialog, and opens the web home once the data is stored.
 * loadConfig sends the Volley request. A transport error and a JSON parse error both go to
 * onConfigFailed, which picks the next address from the one that just failed. saveConfig parses
 * everything first, then queues database tasks and finally a read whose callback calls openHome.
 * The request queue lives from onCreate to onDestroy, and every attempt shares it.
 */
package br.com.cymeto.radio.radio012news.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.database.tasks.CmenuTask;
import br.com.cymeto.radio.radio012news.database.tasks.ConfigTask;
import br.com.cymeto.radio.radio012news.enums.Method;
import br.com.cymeto.radio.radio012news.interfaces.CallbackTask;
import br.com.cymeto.radio.radio012news.services.StreamingService;
import br.com.cymeto.radio.radio012news.util.AlertDialogManager;
import br.com.cymeto.radio.radio012news.util.BaseApplication;
import br.com.cymeto.radio.radio012news.util.Constants;
import br.com.cymeto.radio.radio012news.util.Util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//tela inicial: busca a configuracao da radio, guarda no banco e abre a home
public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the first request and stopped in onDestroy; every attempt,
     * whether primary, backup or retry, goes through it.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queue = Volley.newRequestQueue(this);
        // The first attempt always targets the primary address; the backup is reached only through
        // onConfigFailed.
        loadConfig(Constants.URL_GET_INFO);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so no request of this activity is processed after
        // it is destroyed.
        queue.stop();
        super.onDestroy();
    }

    /**
     * The url is passed on to onConfigFailed so the failure handler knows whether the primary or
     * the backup just failed.
     */
    private void loadConfig(final String url) {
        // With no network neither address is tried; the user goes straight to the retry dialog,
        // which restarts from the primary.
        if (!Util.isNetworkAvailable(this, true)) {
            showTryAgain();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString, getDouble, getBoolean and getInt throw JSONException when
                            // a key is missing or cannot be converted, so a response that lacks
                            // any expected field is treated like a failed request and falls
                            // through to the backup.
                            saveConfig(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onConfigFailed(url);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and HTTP errors take the same path as a body that cannot be
                        // parsed.
                        onConfigFailed(url);
                    }
                });
        queue.add(request);
    }

    //servidor principal falhou: tenta o reserva, depois pede ao usuario para tentar de novo
    private void onConfigFailed(String url) {
        // Trace: if the primary fails, the backup is requested; if the backup fails, the dialog
        // appears; its button starts again at the primary, so each retry tries both addresses.
        if (url.equals(Constants.URL_GET_INFO)) {
            loadConfig(Constants.URL_GET_INFO2);
        } else {
            showTryAgain();
        }
    }

    private void showTryAgain() {
        // When both addresses fail, this dialog's button is the only way forward; it restarts the
        // fetch and never opens the home by itself.
        AlertDialogManager.showDialog(this, R.string.s_message_network, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadConfig(Constants.URL_GET_INFO);
            }
        });
    }

    /**
     * Every field is read before anything is written, so a JSONException here leaves the database
     * untouched.
     */
    private void saveConfig(JSONObject json) throws JSONException {
        final Config config = new Config(json.getString("str"), json.getString("clogo"),
                json.getString("chamburgermenu"), json.getString("ccorvol"), json.getString("ccormenu"),
                json.getString("ccorbg"), json.getString("cbgimg"), json.getString("ccordest"),
                json.getString("ccornav"), json.getString("ccortop"), json.getString("ccorrds"),
                json.getDouble("ctamrds"), json.getString("cplay"), json.getString("cstop"),
                json.getString("cvol1"), json.getString("cvol2"), json.getString("ccontrol"),
                json.getString("cpntitle"), json.getString("cpnurl"), json.getString("cmbgimage"),
                json.getBoolean("cmbtnvisible"), json.getString("sidemenustyle"), json.getString("sidemenupos"),
                json.getBoolean("cplayonstart"), json.getString("cbapri"), json.getString("cbgpush"),
                json.getString("cver"), json.getString("cverlink"), json.getString("cvertxt"),
                json.getString("cpghome"), json.getString("cmbgvideo"), json.getString("cpghomelink"));

        // A missing "menu" key throws; an empty array yields zero options, and the delete below
        // then clears the stored menu with nothing inserted.
        JSONArray menu = json.getJSONArray("menu");
        Cmenu[] options = new Cmenu[menu.length()];
        for (int i = 0; i < menu.length(); i++) {
            JSONObject m = menu.getJSONObject(i);
            // Options keep the array's order, so the i-th JSON entry becomes the i-th insert
            // below.
            options[i] = new Cmenu(m.getString("mtype"), m.getString("micon"), m.getString("mname"),
                    m.getString("murl"), m.getString("mdesc"), m.getDouble("mtam"), m.getInt("mfeatured"),
                    m.getString("mcor"), m.getInt("mastop"), m.getString("mviewcolor"), m.getBoolean("mvisible"),
                    m.getString("mvname"), m.getString("mvicon"), m.getString("mvurl"), m.getString("mvtype"));
        }

        Database database = Database.getAppDatabase(getApplicationContext());
        new ConfigTask(database).execute(Method.INSERT, config);
        // The old menu is deleted before the new options are inserted, so a repeated launch
        // replaces the menu rather than adding to it.
        new CmenuTask(database).execute(Method.DELETE);
        for (Cmenu option : options) {
            new CmenuTask(database).execute(Method.INSERT, option);
        }
        //as tarefas rodam em ordem: a home abre depois de tudo guardado
        new CmenuTask(database).setCallback(new CallbackTask() {
            @Override
            public void onResult(Object result) {
                openHome(config);
            }
        }).execute(Method.GET);
    }

    /**
     * Puts the config on the application object and the home page on the streaming service before
     * the web home is started.
     */
    private void openHome(Config config) {
        ((BaseApplication) getApplication()).setConfig(config);
        StreamingService.setHome(config.cpghome);
        startActivity(new Intent(this, WebViewActivity.class));
        // Finishing removes the splash from the back stack, so back from the home does not rerun
        // the fetch.
        finish();
    }
}
