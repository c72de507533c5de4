/*
 * Declares the Room queries the app uses on its three tables, config_app, menu_option and banner.
 * Config reads take the highest ids and the banner read takes the lowest id. Each insert ignores
 * rows that conflict, and each delete clears a whole table.
 */
package br.com.cymeto.radio.radio012news.database;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import br.com.cymeto.radio.radio012news.database.entities.Banner;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;

import java.util.List;

@androidx.room.Dao
public interface Dao {

    /**
     * Returns at most the two newest rows, newest first, so callers can compare the current config
     * with the one before it.
     */
    @Query("SELECT * FROM config_app ORDER BY id DESC LIMIT 2")
    List<Config> getAllConfig();

    /**
     * Gives null when config_app is empty.
     */
    @Query("SELECT * FROM config_app ORDER BY id DESC LIMIT 1")
    Config getConfig();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertConfig(Config config);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    void updateConfig(Config config);

    @Query("DELETE FROM config_app")
    void deleteConfig();

    @Query("SELECT * FROM menu_option")
    List<Cmenu> getMenuOptions();

    /**
     * The returned row id is -1 when the insert is skipped because of a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertMenuOption(Cmenu menu);

    @Query("DELETE FROM menu_option")
    void deleteAllMenuOptions();

    /**
     * Returns the banner with the lowest id, the oldest one, or null when the table is empty.
     */
    @Query("SELECT * FROM banner ORDER BY id ASC LIMIT 1")
    Banner getBanner();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertBanner(Banner banner);

    @Query("DELETE FROM banner")
    void deleteBanner();
}
