/*
 * Runs menu option DAO calls off the main thread through AsyncTask: execute takes a Method first
 * and, for INSERT, a Cmenu second. GET returns the DAO result, while INSERT, DELETE and any other
 * Method yield null, and onPostExecute passes that value to the callback on the main thread when
 * one is set.
 */
package br.com.cymeto.radio.radio012news.database.tasks;

import android.os.AsyncTask;

import br.com.cymeto.radio.radio012news.database.Database;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.enums.Method;
import br.com.cymeto.radio.radio012news.interfaces.CallbackTask;

public class CmenuTask extends AsyncTask<Object, Void, Object> {

    private Database database;
    private CallbackTask callback;

    public CmenuTask(Database database) {
        this.database = database;
    }

    /**
     * Returns this so the call can be chained between the constructor and execute.
     */
    public CmenuTask setCallback(CallbackTask callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        Method method = (Method) objects[0];
        switch (method){
            case INSERT:
                Cmenu cmenu = (Cmenu) objects[1];
                database.databaseDao().insertMenuOption(cmenu);
                return null;
            case GET:
                return database.databaseDao().getMenuOptions();
            case DELETE:
                database.databaseDao().deleteAllMenuOptions();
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
