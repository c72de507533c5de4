package br.com.cymeto.radio.radio012news.util;

import android.app.Application;

import br.com.cymeto.radio.radio012news.database.entities.Config;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends Application {
    private Config config = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Inicia o Fabric CrashLytics
        Fabric.with(this, new Crashlytics());

        //Cria a pasta para salvar os assets.
        Util.createFolderApp();

        //Instancia a classe na inicio da APP.
        SharedPreferencesManager.setContext(this);


    }

    synchronized public void setConfig(Config config) {
        this.config = config;
    }

    synchronized public Config getConfig() {
        return this.config;
    }
}
