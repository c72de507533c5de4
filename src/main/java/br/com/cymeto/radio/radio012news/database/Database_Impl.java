/*
 * Builds the SQLite side of the Database class for schema version 12, with three tables:
 * config_app, menu_option and banner. createOpenHelper wraps a delegate in a RoomOpenHelper. The
 * delegate creates the tables, drops them, and checks after a migration that each table matches
 * the expected columns, and it passes open and create events on to any registered callbacks. The
 * invalidation tracker watches the same three tables. clearAllTables empties them in one
 * transaction. databaseDao lazily builds a single Dao shared by all callers of this database
 * instance.
 */
package br.com.cymeto.radio.radio012news.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class Database_Impl extends Database {
  /**
   * It is volatile so that the unlocked null check in databaseDao sees a fully built instance that
   * another thread published.
   */
  private volatile Dao _dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 12. The two strings after it are the identity hashes
    // that RoomOpenHelper compares with the value stored in room_master_table when the database
    // opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Any column added here must also be added to the matching map in validateMigration.
        // Otherwise the check after a migration finds a different table and throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `config_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `str` TEXT, `clogo` TEXT, `chamburgermenu` TEXT, `ccorvol` TEXT, `ccormenu` TEXT, `ccorbg` TEXT, `cbgimg` TEXT, `ccordest` TEXT, `ccornav` TEXT, `ccortop` TEXT, `ccorrds` TEXT, `ctamrds` REAL NOT NULL, `cplay` TEXT, `cstop` TEXT, `cvol1` TEXT, `cvol2` TEXT, `ccontrol` TEXT, `cpntitle` TEXT, `cpnurl` TEXT, `cmbgimage` TEXT, `cmbtnvisible` INTEGER NOT NULL, `sidemenustyle` TEXT, `sidemenupos` TEXT, `cplayonstart` INTEGER NOT NULL, `cbapri` TEXT, `cbgpush` TEXT, `cver` TEXT, `cverlink` TEXT, `cvertxt` TEXT, `cpghome` TEXT, `cmbgvideo` TEXT, `cpghomelink` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menu_option` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mtype` TEXT, `micon` TEXT, `mname` TEXT, `murl` TEXT, `mdesc` TEXT, `mtam` REAL NOT NULL, `mfeatured` INTEGER NOT NULL, `mcor` TEXT, `mastop` INTEGER NOT NULL, `mviewcolor` TEXT, `mvisible` INTEGER NOT NULL, `mvname` TEXT, `mvicon` TEXT, `mvurl` TEXT, `mvtype` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `banner` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parid` TEXT, `parimg` TEXT, `pardesc` TEXT, `parlink` TEXT)");
        // Records the schema identity in room_master_table under the fixed row id 42. INSERT OR
        // REPLACE keeps that table at one row when this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e34540c3ee842d64836bbf96999fba4f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `config_app`");
        _db.execSQL("DROP TABLE IF EXISTS `menu_option`");
        _db.execSQL("DROP TABLE IF EXISTS `banner`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks can be null when no callbacks were registered. The loop indexes by position,
        // so no iterator is allocated.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored, and the tracker is set up on this connection, before the user
        // callbacks run. A callback that queries or observes tables therefore finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The second Column argument is the SQL type, the third is NOT NULL, and the fourth is the
        // position in the primary key: 1 for id and 0 for every other column. The capacity of 33
        // equals the column count of config_app.
        final HashMap<String, TableInfo.Column> _columnsConfigApp = new HashMap<String, TableInfo.Column>(33);
        _columnsConfigApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConfigApp.put("str", new TableInfo.Column("str", "TEXT", false, 0));
        _columnsConfigApp.put("clogo", new TableInfo.Column("clogo", "TEXT", false, 0));
        _columnsConfigApp.put("chamburgermenu", new TableInfo.Column("chamburgermenu", "TEXT", false, 0));
        _columnsConfigApp.put("ccorvol", new TableInfo.Column("ccorvol", "TEXT", false, 0));
        _columnsConfigApp.put("ccormenu", new TableInfo.Column("ccormenu", "TEXT", false, 0));
        _columnsConfigApp.put("ccorbg", new TableInfo.Column("ccorbg", "TEXT", false, 0));
        _columnsConfigApp.put("cbgimg", new TableInfo.Column("cbgimg", "TEXT", false, 0));
        _columnsConfigApp.put("ccordest", new TableInfo.Column("ccordest", "TEXT", false, 0));
        _columnsConfigApp.put("ccornav", new TableInfo.Column("ccornav", "TEXT", false, 0));
        _columnsConfigApp.put("ccortop", new TableInfo.Column("ccortop", "TEXT", false, 0));
        _columnsConfigApp.put("ccorrds", new TableInfo.Column("ccorrds", "TEXT", false, 0));
        _columnsConfigApp.put("ctamrds", new TableInfo.Column("ctamrds", "REAL", true, 0));
        _columnsConfigApp.put("cplay", new TableInfo.Column("cplay", "TEXT", false, 0));
        _columnsConfigApp.put("cstop", new TableInfo.Column("cstop", "TEXT", false, 0));
        _columnsConfigApp.put("cvol1", new TableInfo.Column("cvol1", "TEXT", false, 0));
        _columnsConfigApp.put("cvol2", new TableInfo.Column("cvol2", "TEXT", false, 0));
        _columnsConfigApp.put("ccontrol", new TableInfo.Column("ccontrol", "TEXT", false, 0));
        _columnsConfigApp.put("cpntitle", new TableInfo.Column("cpntitle", "TEXT", false, 0));
        _columnsConfigApp.put("cpnurl", new TableInfo.Column("cpnurl", "TEXT", false, 0));
        _columnsConfigApp.put("cmbgimage", new TableInfo.Column("cmbgimage", "TEXT", false, 0));
        _columnsConfigApp.put("cmbtnvisible", new TableInfo.Column("cmbtnvisible", "INTEGER", true, 0));
        _columnsConfigApp.put("sidemenustyle", new TableInfo.Column("sidemenustyle", "TEXT", false, 0));
        _columnsConfigApp.put("sidemenupos", new TableInfo.Column("sidemenupos", "TEXT", false, 0));
        _columnsConfigApp.put("cplayonstart", new TableInfo.Column("cplayonstart", "INTEGER", true, 0));
        _columnsConfigApp.put("cbapri", new TableInfo.Column("cbapri", "TEXT", false, 0));
        _columnsConfigApp.put("cbgpush", new TableInfo.Column("cbgpush", "TEXT", false, 0));
        _columnsConfigApp.put("cver", new TableInfo.Column("cver", "TEXT", false, 0));
        _columnsConfigApp.put("cverlink", new TableInfo.Column("cverlink", "TEXT", false, 0));
        _columnsConfigApp.put("cvertxt", new TableInfo.Column("cvertxt", "TEXT", false, 0));
        _columnsConfigApp.put("cpghome", new TableInfo.Column("cpghome", "TEXT", false, 0));
        _columnsConfigApp.put("cmbgvideo", new TableInfo.Column("cmbgvideo", "TEXT", false, 0));
        _columnsConfigApp.put("cpghomelink", new TableInfo.Column("cpghomelink", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigApp = new TableInfo("config_app", _columnsConfigApp, _foreignKeysConfigApp, _indicesConfigApp);
        // Reads the live schema of the table. If the column names, types, nullability or keys
        // differ from the expected TableInfo, equals fails and the exception message prints both
        // versions so they can be compared.
        final TableInfo _existingConfigApp = TableInfo.read(_db, "config_app");
        if (! _infoConfigApp.equals(_existingConfigApp)) {
          throw new IllegalStateException("Migration didn't properly handle config_app(br.com.cymeto.radio.radio012news.database.entities.Config).\n"
                  + " Expected:\n" + _infoConfigApp + "\n"
                  + " Found:\n" + _existingConfigApp);
        }
        // The same check for menu_option, with 16 columns. Its REAL and INTEGER columns are NOT
        // NULL, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMenuOption = new HashMap<String, TableInfo.Column>(16);
        _columnsMenuOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMenuOption.put("mtype", new TableInfo.Column("mtype", "TEXT", false, 0));
        _columnsMenuOption.put("micon", new TableInfo.Column("micon", "TEXT", false, 0));
        _columnsMenuOption.put("mname", new TableInfo.Column("mname", "TEXT", false, 0));
        _columnsMenuOption.put("murl", new TableInfo.Column("murl", "TEXT", false, 0));
        _columnsMenuOption.put("mdesc", new TableInfo.Column("mdesc", "TEXT", false, 0));
        _columnsMenuOption.put("mtam", new TableInfo.Column("mtam", "REAL", true, 0));
        _columnsMenuOption.put("mfeatured", new TableInfo.Column("mfeatured", "INTEGER", true, 0));
        _columnsMenuOption.put("mcor", new TableInfo.Column("mcor", "TEXT", false, 0));
        _columnsMenuOption.put("mastop", new TableInfo.Column("mastop", "INTEGER", true, 0));
        _columnsMenuOption.put("mviewcolor", new TableInfo.Column("mviewcolor", "TEXT", false, 0));
        _columnsMenuOption.put("mvisible", new TableInfo.Column("mvisible", "INTEGER", true, 0));
        _columnsMenuOption.put("mvname", new TableInfo.Column("mvname", "TEXT", false, 0));
        _columnsMenuOption.put("mvicon", new TableInfo.Column("mvicon", "TEXT", false, 0));
        _columnsMenuOption.put("mvurl", new TableInfo.Column("mvurl", "TEXT", false, 0));
        _columnsMenuOption.put("mvtype", new TableInfo.Column("mvtype", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuOption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuOption = new TableInfo("menu_option", _columnsMenuOption, _foreignKeysMenuOption, _indicesMenuOption);
        final TableInfo _existingMenuOption = TableInfo.read(_db, "menu_option");
        if (! _infoMenuOption.equals(_existingMenuOption)) {
          throw new IllegalStateException("Migration didn't properly handle menu_option(br.com.cymeto.radio.radio012news.database.entities.Cmenu).\n"
                  + " Expected:\n" + _infoMenuOption + "\n"
                  + " Found:\n" + _existingMenuOption);
        }
        // The same check for banner, with 5 columns. Here only id is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBanner = new HashMap<String, TableInfo.Column>(5);
        _columnsBanner.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBanner.put("parid", new TableInfo.Column("parid", "TEXT", false, 0));
        _columnsBanner.put("parimg", new TableInfo.Column("parimg", "TEXT", false, 0));
        _columnsBanner.put("pardesc", new TableInfo.Column("pardesc", "TEXT", false, 0));
        _columnsBanner.put("parlink", new TableInfo.Column("parlink", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanner = new TableInfo("banner", _columnsBanner, _foreignKeysBanner, _indicesBanner);
        final TableInfo _existingBanner = TableInfo.read(_db, "banner");
        if (! _infoBanner.equals(_existingBanner)) {
          throw new IllegalStateException("Migration didn't properly handle banner(br.com.cymeto.radio.radio012news.database.entities.Banner).\n"
                  + " Expected:\n" + _infoBanner + "\n"
                  + " Found:\n" + _existingBanner);
        }
      }
    }, "e34540c3ee842d64836bbf96999fba4f", "2534405838c3259ef3ebb186b963a745");
    // The helper opens the database file named in the configuration, and the RoomOpenHelper built
    // above receives its create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Helper creation goes through the factory in the configuration, so the database builder
    // decides which SQLite implementation backs it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only changes to these three tables notify observers. A new table must be listed here as
    // well, or queries watching it will not refresh.
    return new InvalidationTracker(this, "config_app","menu_option","banner");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run in one transaction, so either all three tables are emptied or none
      // is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `config_app`");
      _db.execSQL("DELETE FROM `menu_option`");
      _db.execSQL("DELETE FROM `banner`");
      super.setTransactionSuccessful();
    } finally {
      // The cleanup runs even when a delete throws. Ending the transaction first lets the full WAL
      // checkpoint write the deletions into the main file.
      super.endTransaction();
      // The query returns a cursor that is closed at once, because only the side effect of the
      // checkpoint is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller still holds an outer transaction,
      // the file is left unshrunk and no error is raised.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Dao databaseDao() {
    // The fast path reads the field without locking. The second null check inside the lock stops
    // two threads that both saw null from building two instances.
    if (_dao != null) {
      return _dao;
    } else {
      synchronized(this) {
        if(_dao == null) {
          _dao = new Dao_Impl(this);
        }
        return _dao;
      }
    }
  }
}
