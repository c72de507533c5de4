/*
 * Room database over the Config, Cmenu and Banner tables, reached through one process-wide
 * instance that is built on the first request and gives its queries through Dao.
 */
package br.com.cymeto.radio.radio012news.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import br.com.cymeto.radio.radio012news.database.entities.Banner;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;

@androidx.room.Database(entities = {Config.class, Cmenu.class, Banner.class}, version = 12)
public abstract class Database extends RoomDatabase {

    private static Database instance;

    public abstract Dao databaseDao();

    // Synchronized so that two threads calling at once cannot build two instances; the application
    // context keeps the singleton from holding on to an Activity.
    public static synchronized Database getAppDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), Database.class, "radio012news")
                    .build();
        }
        return instance;
    }
}
