/*
 * Runs banner DAO calls off the main thread through AsyncTask: execute takes a Method first and,
 * for INSERT, a Banner second. GET returns the DAO result while the other cases yield null, and
 * onPostExecute passes that value to the callback on the main thread when one is set.
 */
package br.com.cymeto.radio.radio012news.database.tasks;

import android.os.AsyncTask;

import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Banner;
import br.com.cymeto.radio.radio012news.enums.Method;
import br.com.cymeto.radio.radio012news.interfaces.CallbackTask;

public class BannerTask extends AsyncTask<Object, Void, Object> {

    private Database database;
    private CallbackTask callback;

    public BannerTask(Database database) {
        this.database = database;
    }

    public BannerTask setCallback(CallbackTask callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // objects[0] must be a Method: another type throws ClassCastException, no arguments throws
        // ArrayIndexOutOfBoundsException, and a null Method makes the switch throw
        // NullPointerException.
        Method method = (Method) objects[0];
        switch (method){
            case INSERT:
                Banner banner = (Banner) objects[1];
                database.databaseDao().insertBanner(banner);
                return null;
            case GET:
                return database.databaseDao().getBanner();
            case DELETE:
                database.databaseDao().deleteBanner();
                return null;
            default:
                return null;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        if(callback!= null){
            callback.onResult(o);
        }
    }
}
