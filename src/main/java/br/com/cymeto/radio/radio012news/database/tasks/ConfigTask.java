/*
 * Runs config DAO calls off the main thread through AsyncTask, dispatching on the Method given as
 * the first execute argument, with INSERT and UPDATE also reading a Config as the second. The
 * callback set through setCalkback receives the background result on the main thread.
 */
package br.com.cymeto.radio.radio012news.database.tasks;

import android.os.AsyncTask;

import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Config;
import br.com.cymeto.radio.radio012news.enums.Method;
import br.com.cymeto.radio.radio012news.interfaces.CallbackTask;

public class ConfigTask extends AsyncTask<Object, Void, Object> {

    private Database database;
    private CallbackTask callback;

    public ConfigTask(Database database) {
        this.database = database;
    }

    public ConfigTask setCalkback(CallbackTask callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Object doInBackground(Object... objects) {

        Method method = (Method) objects[0];
        switch (method){
            case DELETE:
                database.databaseDao().deleteConfig();
                return null;
            case GET:
                return database.databaseDao().getConfig();
            case GET_ALL:
                return database.databaseDao().getAllConfig();
            case INSERT:
                Config config = (Config) objects[1];
                database.databaseDao().insertConfig(config);
                return null;
            // Writes and then reads back in the same background call, so the callback gets the
            // getConfig result after the update instead of null.
            case UPDATE:
                Config configUpdate = (Config) objects[1];
                database.databaseDao().updateConfig(configUpdate);
                return database.databaseDao().getConfig();
        }
        // Every Method constant has a case above, so this is reached only if Method gains a new
        // constant.
        return null;

    }

    @Override
    protected void onPostExecute(Object o) {
        if(callback != null){
            callback.onResult(o);
        }
    }
}
